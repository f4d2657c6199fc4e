/*
 * Declares an empty abstract class with no members, state or behaviour.
 */
package com.fennolor.ZLUtility;

public abstract class ZLUtilityPlaceholderThree {}
