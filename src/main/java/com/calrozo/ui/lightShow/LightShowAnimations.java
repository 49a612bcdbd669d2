/*
 * Chooses a light animation that starts from one pad of a 24-pad surface and returns it as a list
 * of steps, where each step is the array of pad indices to light together. The public entry point
 * looks up the animation types allowed for the pad, picks one at random with Math.random, and
 * passes the type and the pad to a lookup of hard-coded step tables; the welcome animation skips
 * the random choice and always uses one fixed table. The tables treat indices 0–11 and 12–23 as
 * two separate grids of four rows of three consecutive indices (row 0 is 0,1,2, row 1 is 3,4,5 and
 * so on), and every entry for pads 12–23 equals the entry for the matching pad 0–11 with 12 added
 * to each index. The class keeps no mutable state, so its methods can be called in any order.
 */
package com.calrozo.ui.lightShow;

/**
 * allow to get animation, specific for every pad.
 *
 */
public class LightShowAnimations {
    /**
     * Animation type identifiers, used both as entries in the per-pad lists and as case labels in
     * the table switch, so each must stay a distinct compile-time constant. This first group
     * covers single-pad walks, neighbour flashes and full row, column or diagonal sweeps.
     */
    private static final int LDPPadsAnimationTypeColumn             = 0;
    private static final int LDPPadsAnimationTypeSnake              = 1;
    private static final int LDPPadsAnimationTypeNearbyFour         = 2;
    private static final int LDPPadsAnimationTypeTwoCorners         = 3;
    private static final int LDPPadsAnimationTypeHorizontalSolidLine = 4;
    private static final int LDPPadsAnimationTypeVerticalSolidLine  = 5;
    private static final int LDPPadsAnimationTypeTwoDiagonalLines   = 6;

    /**
     * Types that light two groups in succession: the neighbours of the start pad, or two
     * interleaved pad sets below or above the start pad's row.
     */
    private static final int LDPPadsAnimationTypeNormalEvolution    =7;
    private static final int LDPPadsAnimationTypeInverseEvolution   =8;
    private static final int LDPPadsAnimationTypeFromFiveToFour     =9;
    private static final int LDPPadsAnimationTypeFromFourToFive     =10;

    /**
     * Types that move a shape, a pair of lines or a one-pad-at-a-time fill across the grid away
     * from the start pad.
     */
    private static final int LDPPadsAnimationTypeArrow              =11;
    private static final int LDPPadsAnimationTypeParallelLines      =12;
    private static final int LDPPadsAnimationTypeFillingWithLines   =13;

    /**
     * Highest identifier; a new type needs a new value here, an entry in the per-pad lists and a
     * case in the table switch, or the lookup returns null for it.
     */
    private static final int LDPPadsAnimationTypeCircleAndLines     =14;


    /**
     * Returns the animation types that may start from the given pad. Each list holds only types
     * whose table has an entry for that pad, so any type picked from it yields a non-null
     * sequence. Pads in the same grid position share one list: corners get 12 types, middles of
     * the top and bottom rows get 11, middles of the side columns get 9, and the two inner pads of
     * each grid get 7.
     */
    private static int[] animationTypesForPadWithIndex(int padIndex)
    {
        // Assigned in every branch of the switch, including default, so the return below always
        // sees a definite value.
        int[] values;
        switch (padIndex)
        {
            // Corner pad of the first grid; the list matches the one used for pads 2, 9, 11, 12,
            // 14, 21 and 23 and includes the types only corners can start, such as two corners and
            // two diagonal lines.
            case 0:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // Middle of the top row; shares its list with 10, 13 and 22, the only pads with
            // entries for the arrow pointing down or up and for filling with lines.
            case 1:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeFillingWithLines,
                };
                break;
            case 2:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // Left end of row 1; shares its list with 5, 6, 8, 15, 17, 18 and 20, which reach the
            // vertical sweep, the sideways arrow and circle and lines but no row sweep.
            case 3:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            // Inner pad of the grid (as are 7, 16 and 19); only the seven types with a table entry
            // for every inner pad are allowed here.
            case 4:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 5:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 6:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 7:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 8:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            // Bottom-left corner; same list as pad 0, and each of its types has a pad 9 entry in
            // the tables.
            case 9:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // Bottom-middle pad; same list as pad 1, with the arrow and fill tables for pad 10
            // running upward instead of downward.
            case 10:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeFillingWithLines,
                };
                break;
            case 11:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // First pad of the second grid; from here on each list equals the list for the pad
            // twelve lower.
            case 12:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            case 13:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeFillingWithLines,
                };
                break;
            // Corner list again; pad 14 is the top-right corner of the second grid, mirroring pad
            // 2.
            case 14:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // Side pad of row 1 in the second grid, mirroring pad 3.
            case 15:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 16:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 17:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 18:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 19:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeParallelLines,

                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            // Side pad of row 2 in the second grid, mirroring pad 8.
            case 20:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeCircleAndLines,
                };
                break;
            case 21:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            case 22:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeArrow,
                        LDPPadsAnimationTypeParallelLines,
                        LDPPadsAnimationTypeFillingWithLines,
                };
                break;
            case 23:
                values = new int[]{
                        LDPPadsAnimationTypeColumn,
                        LDPPadsAnimationTypeSnake,
                        LDPPadsAnimationTypeNearbyFour,
                        LDPPadsAnimationTypeTwoCorners,
                        LDPPadsAnimationTypeHorizontalSolidLine,
                        LDPPadsAnimationTypeVerticalSolidLine,
                        LDPPadsAnimationTypeTwoDiagonalLines,

                        LDPPadsAnimationTypeNormalEvolution,
                        LDPPadsAnimationTypeInverseEvolution,
                        LDPPadsAnimationTypeFromFiveToFour,
                        LDPPadsAnimationTypeFromFourToFive,

                        LDPPadsAnimationTypeParallelLines,
                };
                break;
            // Any index outside 0–23, including negatives, has no list; the public caller checks
            // for this null before choosing a type.
            default:
                values = null;
        }

        // A new array is created on each call, so nothing a caller does to it can reach later
        // calls.
        return values;
    }

    /**
     * Returns a random whole number from 0 up to maximumFactor - 1, used to pick one entry out of
     * an array of that length.
     */
    private static int getRandomFactor(int maximumFactor)
    {
        // Math.random gives a value in [0, 1); multiplying and casting truncates toward zero, so
        // for maximumFactor 7 a draw of 0.93 becomes 6.51 and then 6, and the result can never
        // equal maximumFactor. A zero argument always gives 0.
        return (int)(Math.random()*maximumFactor);
    }

    // this function return animation sequence as set of pads to access
    private static int[][] padsIndexesToAnimateWithAnimationType(int animationType, int startPadIndex)
    {
        // Stays null when the type has no table or the type has no entry for the start pad; the
        // switch only overwrites it on a match.
        int[][] values = null;

        // Outer switch selects the table by animation type; each inner switch then selects the
        // start pad. Every inner case builds a fresh array literal, so callers get their own copy
        // each time.
        switch(animationType)
        {
            // column
            case LDPPadsAnimationTypeColumn:
            {
                // Each step lights one pad further along the start pad's column, and the start pad
                // itself is never lit. Top-row and row-1 starts run downward, bottom-row and row-2
                // starts run upward, always to the far edge of the grid.
                switch (startPadIndex)
                {
                    // Pad 0 is row 0, column 0, so stepping by three gives 3, 6 and 9 down the
                    // same column.
                    case 0:
                        values = new int[][] {{3},{6},{9}};
                        break;
                    case 1:
                        values = new int[][] {{4},{7},{10}};
                        break;
                    case 2:
                        values = new int[][] {{5},{8},{11}};
                        break;

                    // Row-1 start: only the two pads below remain, so this sequence is one step
                    // shorter than the top-row ones.
                    case 3:
                        values = new int[][] {{6},{9}};
                        break;
                    case 4:
                        values = new int[][] {{7},{10}};
                        break;
                    case 5:
                        values = new int[][] {{8},{11}};
                        break;

                    // Row-2 start: the walk turns upward, 6 to 3 to 0, instead of continuing to
                    // row 3.
                    case 6:
                        values = new int[][] {{3},{0}};
                        break;
                    case 7:
                        values = new int[][] {{4},{1}};
                        break;
                    case 8:
                        values = new int[][] {{5},{2}};
                        break;

                    case 9:
                        values = new int[][] {{6},{3},{0}};
                        break;
                    case 10:
                        values = new int[][] {{7},{4},{1}};
                        break;
                    case 11:
                        values = new int[][] {{8},{5},{2}};
                        break;


                    // Second grid: the same pattern as pads 0–2 with 12 added to each index.
                    case 12:
                        values = new int[][] {{15},{18},{21}};
                        break;
                    case 13:
                        values = new int[][] {{16},{19},{22}};
                        break;
                    case 14:
                        values = new int[][] {{17},{20},{23}};
                        break;

                    case 15:
                        values = new int[][] {{18},{21}};
                        break;
                    case 16:
                        values = new int[][] {{19},{22}};
                        break;
                    case 17:
                        values = new int[][] {{20},{23}};
                        break;

                    case 18:
                        values = new int[][] {{15},{12}};
                        break;
                    case 19:
                        values = new int[][] {{16},{13}};
                        break;
                    case 20:
                        values = new int[][] {{17},{14}};
                        break;

                    case 21:
                        values = new int[][] {{18},{15},{12}};
                        break;
                    case 22:
                        values = new int[][] {{19},{16},{13}};
                        break;
                    case 23:
                        values = new int[][] {{20},{17},{14}};
                        break;

                    default: break;
                }
                break;
            }

            // snake, middle column pads pick one of two directions at random
            case LDPPadsAnimationTypeSnake:
            {
                // Draws 0 or 1 once per call; only the cases for the middle-column pads 1, 4, 7,
                // 10, 13, 16, 19 and 22 read it, and variant 1 takes the first listed path.
                int variant = (int)(Math.random()*2.0);
                switch (startPadIndex)
                {
                    // Path from pad 0: down column 0 (3, 6, 9), across the bottom row to 11, up
                    // column 2 to 5, then into the middle column 4, 7, 10, so pad 10 appears
                    // twice.
                    case 0:
                        values = new int[][]{{3},{6},{9},{10},{11},{8},{5},{4},{7},{10}};
                        break;
                    case 1:
                        if (variant > 0)
                        {
                            values = new int[][]{{4},{7},{10},{9},{6},{3},{4},{5},{8},{11}};
                        }
                        else
                        {
                            values = new int[][]{{4},{7},{10},{11},{8},{5},{4},{3},{6},{9}};
                        }
                        break;
                    case 2:
                        values = new int[][]{{5},{8},{11},{10},{9},{6},{3},{4},{7},{10}};
                        break;

                    // Row-1 starts snake through rows 1–3 in alternating directions: 4, 5 on row
                    // 1, back along row 2 (8, 7, 6), then forward along row 3 (9, 10, 11).
                    case 3:
                        values = new int[][]{{4},{5},{8},{7},{6},{9},{10},{11}};
                        break;
                    // Inner start pads circle the outer ring of the grid: clockwise from 1 when
                    // the variant is 1, anticlockwise otherwise, ending back on pad 1 after 11
                    // steps.
                    case 4:
                        if (variant > 0)
                        {
                            values = new int[][]{{1},{2},{5},{8},{11},{10},{9},{6},{3},{0},{1}};
                        }
                        else
                        {
                            values = new int[][]{{1},{0},{3},{6},{9},{10},{11},{8},{5},{2},{1}};
                        }
                        break;
                    case 5:
                        values = new int[][]{{4},{3},{6},{7},{8},{11},{10},{9}};
                        break;

                    case 6:
                        values = new int[][]{{7},{8},{5},{4},{3},{0},{1},{2}};
                        break;
                    case 7:
                        if (variant > 0)
                        {
                            values = new int[][]{{10},{9},{6},{3},{0},{1},{2},{5},{8},{11},{10}};
                        }
                        else
                        {
                            values = new int[][]{{10},{11},{8},{5},{2},{1},{0},{3},{6},{9},{10}};
                        }
                        break;
                    case 8:
                        values = new int[][]{{7},{6},{3},{4},{5},{2},{1},{0}};
                        break;

                    case 9:
                        values = new int[][]{{6},{3},{0},{1},{2},{5},{8},{7},{4},{1}};
                        break;
                    case 10:
                        if (variant > 0)
                        {
                            values = new int[][]{{7},{4},{1},{0},{3},{6},{7},{8},{5},{2}};
                        }
                        else
                        {
                            values = new int[][]{{7},{4},{1},{2},{5},{8},{7},{6},{3},{0}};
                        }
                        break;
                    case 11:
                        // The longest snake, 12 steps, running up column 2, across the top row,
                        // down column 0, along the bottom row and up the middle column to pad 1.
                        values = new int[][]{{8},{5},{2},{1},{0},{3},{6},{9},{10},{7},{4},{1}};
                        break;


                    // Second grid: each path equals the matching first-grid path plus 12,
                    // including both variants of the middle-column pads.
                    case 12:
                        values = new int[][]{{15},{18},{21},{22},{23},{20},{17},{16},{19},{22}};
                        break;
                    case 13:
                        if (variant > 0)
                        {
                            values = new int[][]{{16},{19},{22},{21},{18},{15},{16},{17},{20},{23}};
                        }
                        else
                        {
                            values = new int[][]{{16},{19},{22},{23},{20},{17},{16},{15},{18},{21}};
                        }
                        break;
                    case 14:
                        values = new int[][]{{17},{20},{23},{22},{21},{18},{15},{16},{19},{22}};
                        break;

                    case 15:
                        values = new int[][]{{16},{17},{20},{19},{18},{21},{22},{23}};
                        break;
                    case 16:
                        if (variant > 0)
                        {
                            values = new int[][]{{13},{14},{17},{20},{23},{22},{21},{18},{15},{12},{13}};
                        }
                        else
                        {
                            values = new int[][]{{13},{12},{15},{18},{21},{22},{23},{20},{17},{14},{13}};
                        }
                        break;
                    case 17:
                        values = new int[][]{{16},{15},{18},{19},{20},{23},{22},{21}};
                        break;

                    case 18:
                        values = new int[][]{{19},{20},{17},{16},{15},{12},{13},{14}};
                        break;
                    case 19:
                        if (variant > 0)
                        {
                            values = new int[][]{{22},{21},{18},{15},{12},{13},{14},{17},{20},{23},{22}};
                        }
                        else
                        {
                            values = new int[][]{{22},{23},{20},{17},{14},{13},{12},{15},{18},{21},{22}};
                        }
                        break;
                    case 20:
                        values = new int[][]{{19},{18},{15},{16},{17},{14},{13},{12}};
                        break;

                    case 21:
                        values = new int[][]{{18},{15},{12},{13},{14},{17},{20},{19},{16},{13}};
                        break;
                    case 22:
                        if (variant > 0)
                        {
                            values = new int[][]{{19},{16},{13},{12},{15},{18},{19},{20},{17},{14}};
                        }
                        else
                        {
                            values = new int[][]{{19},{16},{13},{14},{17},{20},{19},{18},{15},{12}};
                        }
                        break;
                    case 23:
                        values = new int[][]{{20},{17},{14},{13},{12},{15},{18},{21},{22},{19},{16},{13}};
                        break;

                    default: break;
                }
                break;
            }

            // near
            case LDPPadsAnimationTypeNearbyFour:
            {
                // A single step lighting the pads directly left, right, above and below the start
                // pad within its grid, so corners light two pads, edge pads three and inner pads
                // four.
                switch (startPadIndex)
                {
                    // Pad 0 has only a right neighbour (1) and a lower neighbour (3).
                    case 0:
                        values = new int[][]{{1,3}};
                        break;
                    case 1:
                        values = new int[][]{{0,4,2}};
                        break;
                    case 2:
                        values = new int[][]{{1,5}};
                        break;

                    case 3:
                        values = new int[][]{{0,4,6}};
                        break;
                    case 4:
                        // Inner pad 4 is the only kind with all four neighbours: 1 above, 3 left,
                        // 5 right, 7 below.
                        values = new int[][]{{1,3,5,7}};
                        break;
                    case 5:
                        values = new int[][]{{2,4,8}};
                        break;

                    case 6:
                        values = new int[][]{{3,7,9}};
                        break;
                    case 7:
                        values = new int[][]{{4,6,8,10}};
                        break;
                    case 8:
                        values = new int[][]{{5,7,11}};
                        break;

                    case 9:
                        values = new int[][]{{6,10}};
                        break;
                    case 10:
                        values = new int[][]{{7,9,11}};
                        break;
                    case 11:
                        values = new int[][]{{8,10}};
                        break;


                    case 12:
                        values = new int[][]{{13,15}};
                        break;
                    case 13:
                        values = new int[][]{{12,16,14}};
                        break;
                    case 14:
                        values = new int[][]{{13,17}};
                        break;

                    case 15:
                        values = new int[][]{{12,16,18}};
                        break;
                    case 16:
                        values = new int[][]{{13,15,17,19}};
                        break;
                    case 17:
                        values = new int[][]{{14,16,20}};
                        break;

                    case 18:
                        values = new int[][]{{15,19,21}};
                        break;
                    case 19:
                        values = new int[][]{{16,18,20,22}};
                        break;
                    case 20:
                        values = new int[][]{{17,19,23}};
                        break;

                    case 21:
                        values = new int[][]{{18,22}};
                        break;
                    case 22:
                        values = new int[][]{{19,21,23}};
                        break;
                    case 23:
                        values = new int[][]{{20,22}};
                        break;

                    default: break;
                }
                break;
            }

            // two corners
            case LDPPadsAnimationTypeTwoCorners:
            {
                // Entries exist only for the four corners of each grid, matching the types listed
                // for those pads; any other start returns null.
                switch (startPadIndex)
                {
                    // From corner 0 the single lit pad walks 1, 4, 3, 2, 5, 8, 7, 6, covering rows
                    // 0–2 and leaving row 3 dark.
                    case 0:
                        values = new int[][]{{1},{4},{3},{2},{5},{8},{7},{6}};
                        break;
                    case 2:
                        values = new int[][]{{1},{4},{5},{0},{3},{6},{7},{8}};
                        break;

                    // From bottom corner 9 the walk stays in rows 1–3 and never lights the top
                    // row.
                    case 9:
                        values = new int[][]{{6},{7},{10},{3},{4},{5},{8},{11}};
                        break;
                    case 11:
                        values = new int[][]{{8},{7},{10},{5},{4},{3},{6},{9}};
                        break;


                    case 12:
                        values = new int[][]{{13},{16},{15},{14},{17},{20},{19},{18}};
                        break;
                    case 14:
                        values = new int[][]{{13},{16},{17},{12},{15},{18},{19},{20}};
                        break;

                    case 21:
                        values = new int[][]{{18},{19},{22},{15},{16},{17},{20},{23}};
                        break;
                    case 23:
                        values = new int[][]{{20},{19},{22},{17},{16},{15},{18},{21}};
                        break;

                    default: break;
                }
                break;
            }

            // horizontal
            case LDPPadsAnimationTypeHorizontalSolidLine:
            {
                // Four steps, each lighting a whole row; the start pad's own row is lit first and
                // the sweep moves toward the opposite edge of the grid.
                switch (startPadIndex)
                {
                    // Any top-row start gives the same top-to-bottom sweep, rows {0,1,2} through
                    // {9,10,11}.
                    case 0:
                    case 1:
                    case 2:
                        values = new int[][]{{0,1,2},{3,4,5},{6,7,8},{9,10,11}};
                        break;

                    // Bottom-row starts sweep upward; starts in rows 1 and 2 have no entry and
                    // return null.
                    case 9:
                    case 10:
                    case 11:
                        values = new int[][]{{9,10,11},{6,7,8},{3,4,5},{0,1,2}};
                        break;


                    case 12:
                    case 13:
                    case 14:
                        values = new int[][]{{12,13,14},{15,16,17},{18,19,20},{21,22,23}};
                        break;

                    case 21:
                    case 22:
                    case 23:
                        values = new int[][]{{21,22,23},{18,19,20},{15,16,17},{12,13,14}};
                        break;


                    default: break;
                }
                break;
            }

            // vertical
            case LDPPadsAnimationTypeVerticalSolidLine:
            {
                // Three steps, each lighting a whole four-pad column; left-column starts sweep
                // left to right and right-column starts right to left, whatever the start row.
                switch (startPadIndex)
                {
                    // Pads 0, 3, 6 and 9 all map to this same sequence, beginning with their own
                    // column {0,3,6,9}.
                    case 0:
                        values = new int[][]{{0,3,6,9},{1,4,7,10},{2,5,8,11}};
                        break;
                    case 2:
                        values = new int[][]{{2,5,8,11},{1,4,7,10},{0,3,6,9}};
                        break;

                    // Middle-column pads (1, 4, 7, 10 and their second-grid pairs) have no entry
                    // here and return null.
                    case 3:
                        values = new int[][]{{0,3,6,9},{1,4,7,10},{2,5,8,11}};
                        break;
                    case 5:
                        values = new int[][]{{2,5,8,11},{1,4,7,10},{0,3,6,9}};
                        break;

                    case 6:
                        values = new int[][]{{0,3,6,9},{1,4,7,10},{2,5,8,11}};
                        break;
                    case 8:
                        values = new int[][]{{2,5,8,11},{1,4,7,10},{0,3,6,9}};
                        break;

                    case 9:
                        values = new int[][]{{0,3,6,9},{1,4,7,10},{2,5,8,11}};
                        break;
                    case 11:
                        values = new int[][]{{2,5,8,11},{1,4,7,10},{0,3,6,9}};
                        break;

                    case 12:
                        values = new int[][]{{12,15,18,21},{13,16,19,22},{14,17,20,23}};
                        break;
                    case 14:
                        values = new int[][]{{14,17,20,23},{13,16,19,22},{12,15,18,21}};
                        break;

                    case 15:
                        values = new int[][]{{12,15,18,21},{13,16,19,22},{14,17,20,23}};
                        break;
                    case 17:
                        values = new int[][]{{14,17,20,23},{13,16,19,22},{12,15,18,21}};
                        break;

                    case 18:
                        values = new int[][]{{12,15,18,21},{13,16,19,22},{14,17,20,23}};
                        break;
                    case 20:
                        values = new int[][]{{14,17,20,23},{13,16,19,22},{12,15,18,21}};
                        break;

                    case 21:
                        values = new int[][]{{12,15,18,21},{13,16,19,22},{14,17,20,23}};
                        break;
                    case 23:
                        values = new int[][]{{14,17,20,23},{13,16,19,22},{12,15,18,21}};
                        break;

                    default: break;
                }
                break;
            }
            case LDPPadsAnimationTypeTwoDiagonalLines:
            {
                // Twelve steps from a corner: a diagonal line sweeps away from the start corner,
                // an empty step follows, then a second diagonal line crosses at right angles.
                // Callers must accept a step that lights no pads.
                switch (startPadIndex)
                {
                    case 0:
                        // With row r and column c, the first five steps light pads with r + c = 1,
                        // 2, 3, 4, 5 (for example {2,4,6} is 0+2, 1+1, 2+0); after the empty step
                        // the lines follow c − r, from 9 (−3) up to 2 (+2).
                        values =    new int[][]{
                                        {1,3}, {2,4,6}, {5,7,9}, {8,10}, {11}, {},
                                        {9}, {6,10}, {3,7,11}, {0,4,8}, {1,5}, {2}
                        };
                        break;
                    // From corner 2 the first sweep uses constant c − r, and the second half uses
                    // r + c, starting from pad 11 back down to pad 0.
                    case 2:
                        values =    new int[][]{
                                        {1,5}, {0,4,8}, {3,7,11}, {6,10}, {9}, {},
                                        {11}, {8,10}, {5,7,9}, {2,4,6}, {1,3}, {0}
                        };
                        break;

                    case 9:
                        values =    new int[][]{
                                        {6,10}, {3,7,11}, {0,4,8}, {1,5}, {2}, {},
                                        {0}, {1,3}, {2,4,6}, {5,7,9}, {8,10}, {11}
                        };
                        break;
                    case 11:
                        values =    new int[][]{
                                        {8,10}, {5,7,9}, {2,4,6}, {1,3}, {0}, {},
                                        {2}, {1,5}, {0,4,8}, {3,7,11}, {6,10}, {9}
                        };
                        break;

                    // Second-grid corners repeat the first-grid sequences with 12 added, keeping
                    // the empty sixth step.
                    case 12:
                        values =    new int[][]{
                                        {13,15}, {14,16,18}, {17,19,21}, {20,22}, {23}, {},
                                        {21}, {18,22}, {15,19,23}, {12,16,20}, {13,17}, {14}
                        };
                        break;
                    case 14:
                        values =    new int[][]{
                                        {13,17}, {12,16,20}, {15,19,23}, {18,22}, {21}, {},
                                        {23}, {20,22}, {17,19,21}, {14,16,18}, {13,15}, {12}
                        };
                        break;

                    case 21:
                        values =    new int[][]{
                                        {18,22}, {15,19,23}, {12,16,20}, {13,17}, {14}, {},
                                        {12}, {13,15}, {14,16,18}, {17,19,21}, {20,22}, {23}
                        };
                        break;
                    case 23:
                        values =    new int[][]{
                                        {20,22}, {17,19,21}, {14,16,18}, {13,15}, {12}, {},
                                        {14}, {13,17}, {12,16,20}, {15,19,23}, {18,22}, {21}
                        };
                        break;

                    default: break;
                }
                break;
            }

            // Two steps: first the pads directly left, right, above and below the start pad, then
            // its diagonal neighbours.
            case LDPPadsAnimationTypeNormalEvolution:
            {
                switch (startPadIndex)
                {
                    // Pad 0 lights 1 and 3 first, then its single diagonal neighbour 4.
                    case 0:
                        values = new int[][]{{1,3},{4}};
                        break;
                    case 1:
                        values = new int[][]{{0,4,2},{3,5}};
                        break;
                    case 2:
                        values = new int[][]{{1,5},{4}};
                        break;

                    case 3:
                        values = new int[][]{{0,4,6},{1,7}};
                        break;
                    // Inner pad 4 lights its four direct neighbours, then the four corners of the
                    // surrounding block, 0, 2, 6 and 8.
                    case 4:
                        values = new int[][]{{1,3,5,7},{0,2,6,8}};
                        break;
                    case 5:
                        values = new int[][]{{2,4,8},{1,7}};
                        break;

                    case 6:
                        values = new int[][]{{3,7,9},{4,10}};
                        break;
                    case 7:
                        values = new int[][]{{4,6,8,10},{3,5,9,11}};
                        break;
                    case 8:
                        values = new int[][]{{5,7,11},{4,10}};
                        break;

                    case 9:
                        values = new int[][]{{6,10},{7}};
                        break;
                    case 10:
                        values = new int[][]{{7,9,11},{6,8}};
                        break;
                    case 11:
                        values = new int[][]{{8,10},{7}};
                        break;


                    case 12:
                        values = new int[][]{{13,15},{16}};
                        break;
                    case 13:
                        values = new int[][]{{12,16,14},{15,17}};
                        break;
                    case 14:
                        values = new int[][]{{13,17},{16}};
                        break;

                    case 15:
                        values = new int[][]{{12,16,18},{13,19}};
                        break;
                    case 16:
                        values = new int[][]{{13,15,17,19},{12,14,18,20}};
                        break;
                    case 17:
                        values = new int[][]{{14,16,20},{13,19}};
                        break;

                    case 18:
                        values = new int[][]{{15,19,21},{16,22}};
                        break;
                    case 19:
                        values = new int[][]{{16,18,20,22},{15,17,21,23}};
                        break;
                    case 20:
                        values = new int[][]{{17,19,23},{16,22}};
                        break;

                    case 21:
                        values = new int[][]{{18,22},{19}};
                        break;
                    case 22:
                        values = new int[][]{{19,21,23},{18,20}};
                        break;
                    case 23:
                        values = new int[][]{{20,22},{19}};
                        break;

                    default: break;
                }
                break;
            }

            // Each entry is the normal evolution entry for the same pad with its two steps
            // swapped, so diagonal neighbours light before direct ones.
            case LDPPadsAnimationTypeInverseEvolution:
            {
                switch (startPadIndex)
                {
                    // Pad 0 lights diagonal 4 first, then 1 and 3.
                    case 0:
                        values = new int[][]{{4},{1,3}};
                        break;
                    case 1:
                        values = new int[][]{{3,5},{0,4,2}};
                        break;
                    case 2:
                        values = new int[][]{{4},{1,5}};
                        break;

                    case 3:
                        values = new int[][]{{1,7},{0,4,6}};
                        break;
                    case 4:
                        values = new int[][]{{0,2,6,8},{1,3,5,7}};
                        break;
                    case 5:
                        values = new int[][]{{1,7},{2,4,8}};
                        break;

                    case 6:
                        values = new int[][]{{4,10},{3,7,9}};
                        break;
                    case 7:
                        values = new int[][]{{3,5,9,11},{4,6,8,10}};
                        break;
                    case 8:
                        values = new int[][]{{4,10},{5,7,11}};
                        break;

                    case 9:
                        values = new int[][]{{7},{6,10}};
                        break;
                    case 10:
                        values = new int[][]{{6,8},{7,9,11}};
                        break;
                    case 11:
                        values = new int[][]{{7},{8,10}};
                        break;


                    case 12:
                        values = new int[][]{{16},{13,15}};
                        break;
                    case 13:
                        values = new int[][]{{15,17},{12,16,14}};
                        break;
                    case 14:
                        values = new int[][]{{16},{13,17}};
                        break;

                    case 15:
                        values = new int[][]{{13,19},{12,16,18}};
                        break;
                    case 16:
                        values = new int[][]{{12,14,18,20},{13,15,17,19}};
                        break;
                    case 17:
                        values = new int[][]{{13,19},{14,16,20}};
                        break;

                    case 18:
                        values = new int[][]{{16,22},{15,19,21}};
                        break;
                    case 19:
                        values = new int[][]{{15,17,21,23},{16,18,20,22}};
                        break;
                    case 20:
                        values = new int[][]{{16,22},{17,19,23}};
                        break;

                    case 21:
                        values = new int[][]{{19},{18,22}};
                        break;
                    case 22:
                        values = new int[][]{{18,20},{19,21,23}};
                        break;
                    case 23:
                        values = new int[][]{{19},{20,22}};
                        break;

                    default: break;
                }
                break;
            }

            // Only top-row and bottom-row starts have entries; the two steps light interleaved
            // sets of pads in the other three rows, grouped by whether row + column is odd or
            // even.
            case LDPPadsAnimationTypeFromFiveToFour:
            {
                switch(startPadIndex)
                {
                    // Corner starts use three pads per step: 4, 6, 10 have an even row + column,
                    // then 3, 7, 9 an odd one.
                    case 0:
                        values = new int[][]{{4,6,10},{3,7,9}};
                        break;
                    // From middle pad 1, step one is all five pads of rows 1–3 with odd row +
                    // column, step two the four with even row + column, the five-to-four count the
                    // type is named for.
                    case 1:
                        values = new int[][]{{3,5,7,9,11},{4,6,8,10}};
                        break;
                    case 2:
                        values = new int[][]{{4,8,10},{5,7,11}};
                        break;

                    // Bottom-row starts use rows 0–2 instead, with the same parity split.
                    case 9:
                        values = new int[][]{{1,3,7},{0,4,6}};
                        break;
                    case 10:
                        values = new int[][]{{0,2,4,6,8},{1,3,5,7}};
                        break;
                    case 11:
                        values = new int[][]{{1,5,7},{2,4,8}};
                        break;

                    case 12:
                        values = new int[][]{{16,18,22},{15,19,21}};
                        break;
                    case 13:
                        values = new int[][]{{15,17,19,21,23},{16,18,20,22}};
                        break;
                    case 14:
                        values = new int[][]{{16,20,22},{17,19,23}};
                        break;

                    case 21:
                        values = new int[][]{{13,15,19},{12,16,18}};
                        break;
                    case 22:
                        values = new int[][]{{12,14,16,18,20},{13,15,17,19}};
                        break;
                    case 23:
                        values = new int[][]{{13,17,19},{14,16,20}};
                        break;

                    default: break;
                }
                break;
            }

            // Each entry is the five-to-four entry for the same pad with its two steps swapped, so
            // pad 1 lights the four even pads first and then the five odd ones.
            case LDPPadsAnimationTypeFromFourToFive:
            {
                switch(startPadIndex)
                {
                    case 0:
                        values = new int[][]{{3,7,9},{4,6,10}};
                        break;
                    case 1:
                        values = new int[][]{{4,6,8,10},{3,5,7,9,11}};
                        break;
                    case 2:
                        values = new int[][]{{5,7,11},{4,8,10}};
                        break;

                    case 9:
                        values = new int[][]{{0,4,6},{1,3,7}};
                        break;
                    case 10:
                        values = new int[][]{{1,3,5,7},{0,2,4,6,8}};
                        break;
                    case 11:
                        values = new int[][]{{2,4,8},{1,5,7}};
                        break;

                    case 12:
                        values = new int[][]{{15,19,21},{16,18,22}};
                        break;
                    case 13:
                        values = new int[][]{{16,18,20,22},{15,17,19,21,23}};
                        break;
                    case 14:
                        values = new int[][]{{17,19,23},{16,20,22}};
                        break;

                    case 21:
                        values = new int[][]{{12,16,18},{13,15,19}};
                        break;
                    case 22:
                        values = new int[][]{{13,15,17,19},{12,14,16,18,20}};
                        break;
                    case 23:
                        values = new int[][]{{14,16,20},{13,17,19}};
                        break;

                    default: break;
                }
                break;
            }

            // arrow animations
            case LDPPadsAnimationTypeArrow:
            {
                // A chevron of pads moves away from the start pad one row or column per step, and
                // the last step keeps only the two arm pads once the tip would leave the grid.
                // Corners and inner pads have no entry.
                switch(startPadIndex)
                {
                    // From pad 1 the chevron points down: {0,2,4} is the top row's two ends plus
                    // the pad below the middle, and it moves down until only 9 and 11 remain.
                    case 1:
                        values = new int[][]{{0,2,4}, {3,5,7}, {6,8,10}, {9,11}};
                        break;
                    // Side starts send the chevron sideways: from pad 3, {0,4,6} points right and
                    // shifts one column per step, ending with 2 and 8.
                    case 3:
                        values = new int[][]{{0,4,6}, {1,5,7}, {2,8}};
                        break;
                    case 5:
                        values = new int[][]{{2,4,8}, {1,3,7}, {0,6}};
                        break;
                    case 6:
                        values = new int[][]{{3,7,9}, {4,8,10}, {5,11}};
                        break;
                    case 8:
                        values = new int[][]{{5,7,11}, {4,6,10}, {3,9}};
                        break;
                    // From bottom-middle pad 10 the chevron points up and climbs to the top row,
                    // ending with 0 and 2.
                    case 10:
                        values = new int[][]{{7,9,11}, {4,6,8}, {1,3,5}, {0,2}};
                        break;

                    case 13:
                        values = new int[][]{{12,14,16}, {15,17,19}, {18,20,22}, {21,23}};
                        break;
                    case 15:
                        values = new int[][]{{12,16,18}, {13,17,19}, {14,20}};
                        break;
                    case 17:
                        values = new int[][]{{14,16,20}, {13,15,19}, {12,18}};
                        break;
                    case 18:
                        values = new int[][]{{15,19,21}, {16,20,22}, {17,23}};
                        break;
                    case 20:
                        values = new int[][]{{17,19,23}, {16,18,22}, {15,21}};
                        break;
                    case 22:
                        values = new int[][]{{19,21,23}, {16,18,20}, {13,15,17}, {12,14}};
                        break;

                    default: break;
                }
                break;
            }

            // parallel line animations
            case LDPPadsAnimationTypeParallelLines:
            {
                // Lights the start pad's row neighbours, then the start pad itself, then sweeps
                // across the rows next to the start row one column at a time.
                switch(startPadIndex)
                {
                    // From pad 0: neighbour 1, then 0, then row 1 from left to right, 3, 4, 5.
                    case 0:
                        values = new int[][]{{1}, {0}, {3}, {4}, {5}};
                        break;
                    // Middle start: both row neighbours light together, then the start pad, then
                    // the pad below it, then the two outer pads of that row.
                    case 1:
                        values = new int[][]{{0,2}, {1}, {4}, {3,5}};
                        break;
                    case 2:
                        values = new int[][]{{1}, {2}, {5}, {4}, {3}};
                        break;

                    // From row 1 the rows above and below are both used, so each later step lights
                    // a column pair: {0,6}, {1,7}, {2,8}.
                    case 3:
                        values = new int[][]{{4}, {3}, {0,6}, {1,7}, {2,8}};
                        break;
                    case 4:
                        values = new int[][]{{3,5}, {4}, {1,7}, {0,2,6,8}};
                        break;
                    case 5:
                        values = new int[][]{{4}, {5}, {2,8}, {1,7}, {0,6}};
                        break;

                    case 6:
                        values = new int[][]{{7}, {6}, {3,9}, {4,10}, {5,11}};
                        break;
                    case 7:
                        values = new int[][]{{6,8}, {7}, {4,10}, {3,5,9,11}};
                        break;
                    case 8:
                        values = new int[][]{{7}, {8}, {5,11}, {4,10}, {3,9}};
                        break;

                    case 9:
                        values = new int[][]{{10}, {9}, {6}, {7}, {8}};
                        break;
                    case 10:
                        values = new int[][]{{9,11}, {10}, {7}, {6,8}};
                        break;
                    case 11:
                        values = new int[][]{{10}, {11}, {8}, {7}, {6}};
                        break;


                    case 12:
                        values = new int[][]{{13}, {12}, {15}, {16}, {17}};
                        break;
                    case 13:
                        values = new int[][]{{12,14}, {13}, {16}, {15,17}};
                        break;
                    case 14:
                        values = new int[][]{{13}, {14}, {17}, {16}, {15}};
                        break;

                    case 15:
                        values = new int[][]{{16}, {15}, {12,18}, {13,19}, {14,20}};
                        break;
                    case 16:
                        values = new int[][]{{15,17}, {16}, {13,19}, {12,14,18,20}};
                        break;
                    case 17:
                        values = new int[][]{{16}, {17}, {14,20}, {13,19}, {12,18}};
                        break;

                    case 18:
                        values = new int[][]{{19}, {18}, {15,21}, {16,22}, {17,23}};
                        break;
                    case 19:
                        values = new int[][]{{18,20}, {19}, {16,22}, {15,17,21,23}};
                        break;
                    case 20:
                        values = new int[][]{{19}, {20}, {17,23}, {16,22}, {15,21}};
                        break;

                    case 21:
                        values = new int[][]{{22}, {21}, {18}, {19}, {20}};
                        break;
                    case 22:
                        values = new int[][]{{21,23}, {22}, {19}, {18,20}};
                        break;
                    case 23:
                        values = new int[][]{{22}, {23}, {20}, {19}, {18}};
                        break;


                    default: break;
                }
                break;
            }

            // filling the bank pad by pad, starting from the middle of the top or bottom row
            case LDPPadsAnimationTypeFillingWithLines:
            {
                // Only middle-row-end starts have entries; the bank fills one pad per step across
                // the three rows other than the start row, never lighting the start row.
                switch(startPadIndex)
                {
                    // From top-middle pad 1 the fill runs 3 to 11 in ascending order, nine steps.
                    case 1:
                        values = new int[][]{{3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}};
                        break;
                    // From bottom-middle pad 10 the fill runs downward from 8 to 0.
                    case 10:
                        values = new int[][]{{8}, {7}, {6}, {5}, {4}, {3}, {2}, {1}, {0}};
                        break;

                    case 13:
                        values = new int[][]{{15}, {16}, {17}, {18}, {19}, {20}, {21}, {22}, {23}};
                        break;
                    case 22:
                        values = new int[][]{{20}, {19}, {18}, {17}, {16}, {15}, {14}, {13}, {12}};
                        break;

                    default: break;
                }
                break;
            }

            // Walks one pad around the ring formed by rows 1 and 2, then lights pad pairs in the
            // same column across the grid. Only pads in rows 1 and 2 have entries.
            case LDPPadsAnimationTypeCircleAndLines:
            {
                // Draws 0 or 1; only the inner pads 4, 7, 16 and 19 use it, to choose which way
                // the walk goes round the ring.
                int variant = getRandomFactor(2);
                switch(startPadIndex)
                {
                    // From pad 3 the walk visits the other five ring pads 4, 5, 8, 7, 6, then
                    // column pairs from the top and bottom rows sweep left to right: {0,9},
                    // {1,10}, {2,11}.
                    case 3:
                        values = new int[][]{{4}, {5}, {8}, {7}, {6}, {0,9}, {1,10}, {2,11}};
                        break;
                    // Inner starts walk the whole ring back to its first pad, then pair rows 0 and
                    // 2 in each column: left to right after going via 3 (variant 1), right to left
                    // after going via 5.
                    case 4:
                        if (variant > 0)
                        {
                            values = new int[][]{{3}, {6}, {7}, {8}, {5}, {4}, {3}, {0,6}, {1,7}, {2,8}};
                        }
                        else
                        {
                            values = new int[][]{{5}, {8}, {7}, {6}, {3}, {4}, {5}, {2,8}, {1,7}, {0,6}};
                        }
                        break;
                    case 5:
                        values = new int[][]{{4}, {3}, {6}, {7}, {8}, {2,11}, {1,10}, {0,9}};
                        break;
                    case 6:
                        values = new int[][]{{7}, {8}, {5}, {4}, {3}, {0,9}, {1,10}, {2,11}};
                        break;
                    // From pad 7 the line phase pairs rows 1 and 3 instead, {3,9} to {5,11} or the
                    // reverse, depending on the variant.
                    case 7:
                        if (variant > 0)
                        {
                            values = new int[][]{{6}, {3}, {4}, {5}, {8}, {7}, {6}, {3,9}, {4,10}, {5,11}};
                        }
                        else
                        {
                            values = new int[][]{{8}, {5}, {4}, {3}, {6}, {7}, {8}, {5,11}, {4,10}, {3,9}};
                        }
                        break;
                    case 8:
                        values = new int[][]{{7}, {6}, {3}, {4}, {5}, {2,11}, {1,10}, {0,9}};
                        break;



                    case 15:
                        values = new int[][]{{16}, {17}, {20}, {19}, {18}, {12,21}, {13,22}, {14,23}};
                        break;
                    case 16:
                        if (variant > 0)
                        {
                            values = new int[][]{{15}, {18}, {19}, {20}, {17}, {16}, {15}, {12,18}, {13,19}, {14,20}};
                        }
                        else
                        {
                            values = new int[][]{{17}, {20}, {19}, {18}, {15}, {16}, {17}, {14,20}, {13,19}, {12,18}};
                        }
                        break;
                    case 17:
                        values = new int[][]{{16}, {15}, {18}, {19}, {20}, {14,23}, {13,22}, {12,21}};
                        break;
                    case 18:
                        values = new int[][]{{19}, {20}, {17}, {16}, {15}, {12,21}, {13,22}, {14,23}};
                        break;
                    case 19:
                        if (variant > 0)
                        {
                            values = new int[][]{{18}, {15}, {16}, {17}, {20}, {19}, {18}, {15,21}, {16,22}, {17,23}};
                        }
                        else
                        {
                            values = new int[][]{{20}, {17}, {16}, {15}, {18}, {19}, {20}, {17,23}, {16,22}, {15,21}};
                        }
                        break;
                    case 20:
                        values = new int[][]{{19}, {18}, {15}, {16}, {17}, {14,23}, {13,22}, {12,21}};
                        break;



                    default: break;
                }

                break;
            }


            // Unknown type values leave the result null.
            default:
                break;
        }

        // Null means the type has no entry for this start pad; lists built by
        // animationTypesForPadWithIndex never lead here for pads 0–23.
        return values;
    }



    /**
    * Get animation for specific pad index
     * @param padIndex index of pad specified
     * @return indexes of pads to "animate".
     */
    public static int[][] getAnimationSequenceForPadIndex(int padIndex)
    {
        // Returns a random animation for the pad as steps of pad indices, or null when padIndex is
        // outside 0–23.
        int[] allowedAnimations = animationTypesForPadWithIndex(padIndex);
        // Guards the random pick below, which would index an absent array.
        if (allowedAnimations == null)
            return null;

        // Every list is non-empty, so the index is always in range; for pad 4, with seven types,
        // it is one of 0–6, each equally likely.
        int randomAnimationIndex = getRandomFactor(allowedAnimations.length);
        int animationType = allowedAnimations[randomAnimationIndex];

        // The pad's list holds only types with a table entry for that pad, so this lookup never
        // returns null for a valid pad; inner pads may be drawn again inside snake or circle and
        // lines.
        int[][] animationSequence = padsIndexesToAnimateWithAnimationType(animationType, padIndex);
        return animationSequence;
    }

    /**
    * Get animation sequence specified for the lights-show welcome animation
     *
     * @return set of arrays specifying pads to "animate"
     */
    public static int[][] getAnimationSequenceForWelcomeAnimation()
    {
        // Always the two-diagonal-lines table from corner 0, 12 steps within pads 0–11 with an
        // empty sixth step; no random choice is made, so repeated calls give equal sequences in
        // separate arrays.
        int[][] animationSequence = padsIndexesToAnimateWithAnimationType(LDPPadsAnimationTypeTwoDiagonalLines, 0);
        return animationSequence;
    }
}
