/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), written for this project: the
 * registry does not serve it. How many dots the closed menu button shows.
 */
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_1(1), DOT_2_2(2), DOT_3_4(3), DOT_4_1(4), DOT_5_2(5), DOT_6_2(6), DOT_7_2(7);

    public final int dots;

    PiecePlaceEnum(int dots) {
        this.dots = dots;
    }
}
