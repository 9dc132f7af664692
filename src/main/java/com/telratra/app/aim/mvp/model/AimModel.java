/*
 * Empty model class with no fields or methods, which AimPresenter creates itself.
 */
package com.telratra.app.aim.mvp.model;

public class AimModel {

}
