// Stand-in for scwang smartrefresh 1.x (not served by any registry): how the header / footer moves with the content; this stand-in moves it with the content
// (Translate).
package com.scwang.smartrefresh.layout.constant;

/**
 * Only Translate here, unlike the library, which also has Scale, FixedBehind, FixedFront and
 * MatchLayout.
 */
public enum SpinnerStyle {
    Translate
}
