/*
 * Declares an empty SettingPage class with no members or behavior.
 */
package com.elvofen.checkinpro;

public class SettingPage {
}
