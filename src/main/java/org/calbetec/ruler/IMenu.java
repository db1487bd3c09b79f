/*
 * Callback fired when settings change, with no details passed along.
 */
package org.calbetec.ruler;

public interface IMenu {
    void SettingsChanged();
}
