/*
 * Adds no fields; it only gives union-org results their own type.
 */
package com.telratra.app.search.bean;

/**
 * A union organisation found by the union-org search (id and name only).
 */
public class UnionOrgBean extends SearchBean {
    private static final long serialVersionUID = 1L;
}
