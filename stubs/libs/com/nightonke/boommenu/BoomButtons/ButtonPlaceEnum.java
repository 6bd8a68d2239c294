/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), written for this project: the
 * registry does not serve it. How many buttons a menu holds and in how many columns they stand.
 */
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_1(1), SC_2_2(2), SC_3_4(3), SC_4_1(2), SC_5_2(3), SC_6_2(3), SC_7_2(4);

    public final int columns;

    ButtonPlaceEnum(int columns) {
        this.columns = columns;
    }
}
