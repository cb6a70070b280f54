/*
 * Drives scripted bullet volleys. A caller invokes one layout method per tick with the tick count
 * and an emitter position, and the method compares the tick against fixed values or windows to
 * decide which spawn calls to make on the given BulletSpawner. Every layout first copies the
 * position into the shared originX/originY and then calls applyOffset, which moves that origin to
 * a centre, left or right point of an emitter layout chosen by id and the mirrored flag; each
 * spawn reads the origin as it stands at that moment. The phase counter carries state across ticks
 * for volleys that shift step by step. The variantLayout field lets two wrapper methods reroute a
 * base layout's offsets to another emitter layout, and each layout ends by writing a fixed value
 * into enabled.
 */
package com.bytedance.bdtracker;

/**
 * Scripted bullet patterns. Each layout method is called once per tick with the
 * current tick and emitter position and fires its volleys at fixed ticks.
 */
public class TrajectoryLayout {
    // Flipped by each pattern once its last tick has passed.
    public static boolean enabled;
    /**
     * The point every spawn call reads. Layouts set it to the raw emitter position and then let
     * applyOffset move it, so a spawn uses whichever point the latest applyOffset call chose.
     */
    public static float originX;
    public static float originY;
    /**
     * Volley counter shared by the layouts that shift successive volleys. It starts at 0 from the
     * static block and is zeroed again only at tick 80 of the quadrant and fan layouts and at tick
     * 36 of the 18-bullet ring windows. A layout that enters such a window with a leftover value
     * shifts every one of its volleys.
     */
    public static int phase;
    /**
     * While a *Variant layout runs its base layout: the emitter layout it picks instead (0: none)
     * and how many bullet kinds up its bullets are (BulletSpawner.spawn adds it).
     */
    private static byte variantLayout;
    /**
     * Holds 1 only between the assignments at the start of layoutSecondaryVariant or
     * layoutTertiaryVariant and their finally blocks; at all other times it is 0.
     */
    static int kindShift;
    // Selects the alternative emitter positions in applyOffset.
    public static boolean mirrored = false;

    static {
        // enabled starts true and phase starts at 0, which the first phase-driven volley after
        // class load relies on.
        enabled = true;
        phase = 0;
    }

    /**
     * Uses emitter layout 1 and bullet kinds 0, 1, 2 and 4 over about 220 ticks: three fanned
     * five-bullet bursts, a ten-volley spray on odd ticks 61 to 79, eighteen three-bullet clusters
     * sweeping back and forth from tick 110 to 152, then twin side streams at ticks 186 to 206.
     * From tick 220 it clears enabled.
     */
    public static void layoutPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // applyOffset leaves the origin untouched for combinations it has no entry for. Resetting
        // it here first makes such a call fall back to (x, y) instead of a point left over from
        // the previous tick.
        originX = x;
        originY = y;

        //1st offset
        applyOffset(x, y, (byte)1, (byte)9);

        // Each burst is a centre bullet with fourth argument 13, plus pairs at 12 and 11 spread 3
        // and 6 to either side in the fifth. Tick 8 centres on 45 (45, 42, 48, 39, 51), tick 16 on
        // 0 and tick 24 on -45.
        if (tick == 8) {
            spawner.spawn(0, originX, originY, 13.0F, 45.0F);
            spawner.spawn(0, originX, originY, 12.0F, 42.0F);
            spawner.spawn(0, originX, originY, 12.0F, 48.0F);
            spawner.spawn(0, originX, originY, 11.0F, 39.0F);
            spawner.spawn(0, originX, originY, 11.0F, 51.0F);
        } else if (tick == 16) {
            spawner.spawn(0, originX, originY, 13.0F, 0.0F);
            spawner.spawn(0, originX, originY, 12.0F, -3.0F);
            spawner.spawn(0, originX, originY, 12.0F, 3.0F);
            spawner.spawn(0, originX, originY, 11.0F, -6.0F);
            spawner.spawn(0, originX, originY, 11.0F, 6.0F);
        } else if (tick == 24) {
            spawner.spawn(0, originX, originY, 13.0F, -45.0F);
            spawner.spawn(0, originX, originY, 12.0F, -42.0F);
            spawner.spawn(0, originX, originY, 12.0F, -48.0F);
            spawner.spawn(0, originX, originY, 11.0F, -39.0F);
            spawner.spawn(0, originX, originY, 11.0F, -51.0F);
        } else if (tick > 60 && tick < 80) {
            // Only odd ticks fire, so the window 61..79 gives ten volleys of four bullets at -30,
            // -10, 10 and 30.
            if (tick % 2 == 1) {
                spawner.spawn(1, originX, originY, 20.0F, -30.0F);
                spawner.spawn(1, originX, originY, 20.0F, -10.0F);
                spawner.spawn(1, originX, originY, 20.0F, 10.0F);
                spawner.spawn(1, originX, originY, 20.0F, 30.0F);
            }
        } else if (tick == 110) {
            // Each cluster repeats two ticks later. The centres step 20 every five ticks (-40,
            // -20, 0, 20, 40) and then come back down to -40 at tick 150, each with companions 4
            // to either side.
            spawner.spawn(2, originX, originY, 14.0F, -40.0F);
            spawner.spawn(2, originX, originY, 14.0F, -44.0F);
            spawner.spawn(2, originX, originY, 14.0F, -36.0F);
        } else if (tick == 112) {
            spawner.spawn(2, originX, originY, 14.0F, -40.0F);
            spawner.spawn(2, originX, originY, 14.0F, -44.0F);
            spawner.spawn(2, originX, originY, 14.0F, -36.0F);
        } else if (tick == 115) {
            spawner.spawn(2, originX, originY, 14.0F, -20.0F);
            spawner.spawn(2, originX, originY, 14.0F, -24.0F);
            spawner.spawn(2, originX, originY, 14.0F, -16.0F);
        } else if (tick == 117) {
            spawner.spawn(2, originX, originY, 14.0F, -20.0F);
            spawner.spawn(2, originX, originY, 14.0F, -24.0F);
            spawner.spawn(2, originX, originY, 14.0F, -16.0F);
        } else if (tick == 120) {
            spawner.spawn(2, originX, originY, 14.0F, 0.0F);
            spawner.spawn(2, originX, originY, 14.0F, -4.0F);
            spawner.spawn(2, originX, originY, 14.0F, 4.0F);
        } else if (tick == 122) {
            spawner.spawn(2, originX, originY, 14.0F, 0.0F);
            spawner.spawn(2, originX, originY, 14.0F, -4.0F);
            spawner.spawn(2, originX, originY, 14.0F, 4.0F);
        } else if (tick == 125) {
            spawner.spawn(2, originX, originY, 14.0F, 20.0F);
            spawner.spawn(2, originX, originY, 14.0F, 24.0F);
            spawner.spawn(2, originX, originY, 14.0F, 16.0F);
        } else if (tick == 127) {
            spawner.spawn(2, originX, originY, 14.0F, 20.0F);
            spawner.spawn(2, originX, originY, 14.0F, 24.0F);
            spawner.spawn(2, originX, originY, 14.0F, 16.0F);
        } else if (tick == 130) {
            spawner.spawn(2, originX, originY, 14.0F, 40.0F);
            spawner.spawn(2, originX, originY, 14.0F, 44.0F);
            spawner.spawn(2, originX, originY, 14.0F, 36.0F);
        } else if (tick == 132) {
            spawner.spawn(2, originX, originY, 14.0F, 40.0F);
            spawner.spawn(2, originX, originY, 14.0F, 44.0F);
            spawner.spawn(2, originX, originY, 14.0F, 36.0F);
        } else if (tick == 135) {
            spawner.spawn(2, originX, originY, 14.0F, 20.0F);
            spawner.spawn(2, originX, originY, 14.0F, 24.0F);
            spawner.spawn(2, originX, originY, 14.0F, 16.0F);
        } else if (tick == 137) {
            spawner.spawn(2, originX, originY, 14.0F, 20.0F);
            spawner.spawn(2, originX, originY, 14.0F, 24.0F);
            spawner.spawn(2, originX, originY, 14.0F, 16.0F);
        } else if (tick == 140) {
            spawner.spawn(2, originX, originY, 14.0F, 0.0F);
            spawner.spawn(2, originX, originY, 14.0F, -4.0F);
            spawner.spawn(2, originX, originY, 14.0F, 4.0F);
        } else if (tick == 142) {
            spawner.spawn(2, originX, originY, 14.0F, 0.0F);
            spawner.spawn(2, originX, originY, 14.0F, -4.0F);
            spawner.spawn(2, originX, originY, 14.0F, 4.0F);
        } else if (tick == 145) {
            spawner.spawn(2, originX, originY, 14.0F, -20.0F);
            spawner.spawn(2, originX, originY, 14.0F, -24.0F);
            spawner.spawn(2, originX, originY, 14.0F, -16.0F);
        } else if (tick == 147) {
            spawner.spawn(2, originX, originY, 14.0F, -20.0F);
            spawner.spawn(2, originX, originY, 14.0F, -24.0F);
            spawner.spawn(2, originX, originY, 14.0F, -16.0F);
        } else if (tick == 150) {
            spawner.spawn(2, originX, originY, 14.0F, -40.0F);
            spawner.spawn(2, originX, originY, 14.0F, -44.0F);
            spawner.spawn(2, originX, originY, 14.0F, -36.0F);
        } else if (tick == 152) {
            spawner.spawn(2, originX, originY, 14.0F, -40.0F);
            spawner.spawn(2, originX, originY, 14.0F, -44.0F);
            spawner.spawn(2, originX, originY, 14.0F, -36.0F);
        } else if (tick > 185 && tick <= 190) {
            // step runs 1..5 for ticks 186..190. The stream fired after point 8 goes to -step*20
            // (-20 to -100) and the one after point 7 to +step*20, so the two mirror each other.
            int step = tick - 185;


            //2nd offset
            applyOffset(x, y, (byte)1, (byte)8);

            // This spawn must stay between the two applyOffset calls: it reads the point-8 origin,
            // and the call below moves the origin to point 7 before the mirror stream fires.
            spawner.spawn(4, originX, originY, 20.0F, -step * 20);

            //3rd offset
            applyOffset(x, y, (byte)1, (byte)7);

            spawner.spawn(4, originX, originY, 20.0F, step * 20);
        } else if (tick > 190 && tick <= 206) {
            // From tick 191, step counts down as 195 - tick: 4 at 191, 0 at 195, -11 at 206. The
            // streams therefore sweep back through zero and past it; at 206 the first fires at 220
            // and the second at -220.
            int step = 195 - tick;


            //2nd offset
            applyOffset(x, y, (byte)1, (byte)8);

            spawner.spawn(4, originX, originY, 20.0F, -step * 20);

            //3rd offset
            applyOffset(x, y, (byte)1, (byte)7);

            spawner.spawn(4, originX, originY, 20.0F, step * 20);
        } else if (tick >= 220) {
            // Ticks 207 to 219 match no branch and fire nothing; from 220 on, every call clears
            // enabled.
            enabled = false;
        }

    }

    /**
     * Uses the same emitter layout, opening bursts and odd-tick spray as layoutPrimary, but
     * replaces the cluster sweep with twin streams at ticks 111 to 131. From tick 150 it sets
     * enabled to true.
     */
    public static void layoutSecondary(BulletSpawner spawner, int tick, float x, float y) {

        originX = x;
        originY = y;

        //1st offset
        applyOffset(x, y, (byte)1, (byte)9);

        if (tick == 8) {
            spawner.spawn(0, originX, originY, 13.0F, 45.0F);
            spawner.spawn(0, originX, originY, 12.0F, 42.0F);
            spawner.spawn(0, originX, originY, 12.0F, 48.0F);
            spawner.spawn(0, originX, originY, 11.0F, 39.0F);
            spawner.spawn(0, originX, originY, 11.0F, 51.0F);
        } else if (tick == 16) {
            spawner.spawn(0, originX, originY, 13.0F, 0.0F);
            spawner.spawn(0, originX, originY, 12.0F, -3.0F);
            spawner.spawn(0, originX, originY, 12.0F, 3.0F);
            spawner.spawn(0, originX, originY, 11.0F, -6.0F);
            spawner.spawn(0, originX, originY, 11.0F, 6.0F);
        } else if (tick == 24) {
            spawner.spawn(0, originX, originY, 13.0F, -45.0F);
            spawner.spawn(0, originX, originY, 12.0F, -42.0F);
            spawner.spawn(0, originX, originY, 12.0F, -48.0F);
            spawner.spawn(0, originX, originY, 11.0F, -39.0F);
            spawner.spawn(0, originX, originY, 11.0F, -51.0F);
        } else if (tick > 60 && tick < 80) {
            if (tick % 2 == 1) {
                spawner.spawn(1, originX, originY, 20.0F, -30.0F);
                spawner.spawn(1, originX, originY, 20.0F, -10.0F);
                spawner.spawn(1, originX, originY, 20.0F, 10.0F);
                spawner.spawn(1, originX, originY, 20.0F, 30.0F);

            }
        } else if (tick > 110 && tick <= 115) {
            // Reassigning the parameter changes only the local copy, making tick 1..5. The stream
            // after point 8 goes to -20..-100, while the one after point 7 uses a factor of 15,
            // giving 15..75 rather than a mirror.
            tick -= 110;

            //2nd offset
            applyOffset(x, y, (byte)1, (byte)8);

            spawner.spawn(4, originX, originY, 20.0F, -tick * 20);

            //3rd offset
            applyOffset(x, y, (byte)1, (byte)7);

            spawner.spawn(4, originX, originY, 20.0F, tick * 15);
        } else if (tick > 115 && tick <= 131) {
            // tick becomes 110 - tick, which is -6 at 116 and -21 at 131. The first stream jumps
            // to 120 and climbs to 420, and the second goes from -120 down to -420; the steps do
            // not continue from the 111..115 values.
            tick = 110 - tick;

            //2nd offset
            applyOffset(x, y, (byte)1, (byte)8);

            spawner.spawn(4, originX, originY, 20.0F, -tick * 20);

            //3rd offset
            applyOffset(x, y, (byte)1, (byte)7);

            spawner.spawn(4, originX, originY, 20.0F, tick * 20);
        } else if (tick >= 150) {
            // Ticks 132 to 149 fire nothing.
            enabled = true;
        }
    }


    /**
     * Follows layoutSecondary's schedule with every bullet kind one higher (1, 2 and 5) and both
     * stream windows symmetric at 20 per step. It takes its emitter layout from variant and clears
     * enabled from tick 150.
     */
    public static void layoutPrimaryVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        // variant goes straight to applyOffset as the id. A value outside 1..6 matches nothing, so
        // every spawn uses the raw (x, y) set above. With variant 2 and mirrored false only the
        // centre exists, so the side streams fire from that centre.
        applyOffset(x, y, variant, (byte)9);

        if (tick == 8) {
            spawner.spawn(1, originX, originY, 13.0F, 45.0F);
            spawner.spawn(1, originX, originY, 12.0F, 42.0F);
            spawner.spawn(1, originX, originY, 12.0F, 48.0F);
            spawner.spawn(1, originX, originY, 11.0F, 39.0F);
            spawner.spawn(1, originX, originY, 11.0F, 51.0F);
        } else if (tick == 16) {
            spawner.spawn(1, originX, originY, 13.0F, 0.0F);
            spawner.spawn(1, originX, originY, 12.0F, -3.0F);
            spawner.spawn(1, originX, originY, 12.0F, 3.0F);
            spawner.spawn(1, originX, originY, 11.0F, -6.0F);
            spawner.spawn(1, originX, originY, 11.0F, 6.0F);
        } else if (tick == 24) {
            spawner.spawn(1, originX, originY, 13.0F, -45.0F);
            spawner.spawn(1, originX, originY, 12.0F, -42.0F);
            spawner.spawn(1, originX, originY, 12.0F, -48.0F);
            spawner.spawn(1, originX, originY, 11.0F, -39.0F);
            spawner.spawn(1, originX, originY, 11.0F, -51.0F);
        } else if (tick > 60 && tick < 80) {
            if (tick % 2 == 1) {
                spawner.spawn(2, originX, originY, 20.0F, -30.0F);
                spawner.spawn(2, originX, originY, 20.0F, -10.0F);
                spawner.spawn(2, originX, originY, 20.0F, 10.0F);
                spawner.spawn(2, originX, originY, 20.0F, 30.0F);

            }
        } else if (tick > 110 && tick <= 115) {
            // tick becomes 1..5, giving -20..-100 after point 8 and 20..100 after point 7.
            tick -= 110;

            applyOffset(x, y, variant, (byte)8);

            spawner.spawn(5, originX, originY, 20.0F, -tick * 20);


            applyOffset(x, y, variant, (byte)7);

            spawner.spawn(5, originX, originY, 20.0F, tick * 20);

        } else if (tick > 115 && tick <= 131) {
            // tick becomes -6..-21 for ticks 116..131, so the streams restart at 120 and -120 and
            // reach 420 and -420.
            tick = 110 - tick;


            applyOffset(x, y, variant, (byte)8);

            spawner.spawn(5, originX, originY, 20.0F, -tick * 20);


            applyOffset(x, y, variant, (byte)7);

            spawner.spawn(5, originX, originY, 20.0F, tick * 20);

        } else if (tick >= 150) {
            enabled = false;
        }

    }




    /**
     * Runs layoutPrimary's schedule on emitter layout 4 with kinds 1, 2, 3 and 5. Everything from
     * the spray on comes ten ticks earlier: spray 51..69, clusters 100..142, streams 176..196. It
     * sets enabled to true from tick 210.
     */
    public static void layoutTertiary(BulletSpawner spawner, int tick, float x, float y) {

        originX = x;
        originY = y;

        // Layout 4's centre is (x + 2, y - 81) in both mirrored settings; for example, an emitter
        // at (100, 200) fires from (102, 119).
        applyOffset(x, y, (byte)4, (byte)9);

        if (tick == 8) {
            spawner.spawn(1, originX, originY, 13.0F, 45.0F);
            spawner.spawn(1, originX, originY, 12.0F, 42.0F);
            spawner.spawn(1, originX, originY, 12.0F, 48.0F);
            spawner.spawn(1, originX, originY, 11.0F, 39.0F);
            spawner.spawn(1, originX, originY, 11.0F, 51.0F);
        } else if (tick == 16) {
            spawner.spawn(1, originX, originY, 13.0F, 0.0F);
            spawner.spawn(1, originX, originY, 12.0F, -3.0F);
            spawner.spawn(1, originX, originY, 12.0F, 3.0F);
            spawner.spawn(1, originX, originY, 11.0F, -6.0F);
            spawner.spawn(1, originX, originY, 11.0F, 6.0F);
        } else if (tick == 24) {
            spawner.spawn(1, originX, originY, 13.0F, -45.0F);
            spawner.spawn(1, originX, originY, 12.0F, -42.0F);
            spawner.spawn(1, originX, originY, 12.0F, -48.0F);
            spawner.spawn(1, originX, originY, 11.0F, -39.0F);
            spawner.spawn(1, originX, originY, 11.0F, -51.0F);
        } else if (tick > 50 && tick < 70) {
            // Odd ticks 51..69 give ten four-bullet volleys.
            if (tick % 2 == 1) {
                spawner.spawn(2, originX, originY, 20.0F, -30.0F);
                spawner.spawn(2, originX, originY, 20.0F, -10.0F);
                spawner.spawn(2, originX, originY, 20.0F, 10.0F);
                spawner.spawn(2, originX, originY, 20.0F, 30.0F);

            }
        } else if (tick == 100) {
            // Nine centres (-40, -20, 0, 20, 40, 20, 0, -20, -40), each fired twice two ticks
            // apart with companions at ±4, using kind 3.
            spawner.spawn(3, originX, originY, 14.0F, -40.0F);
            spawner.spawn(3, originX, originY, 14.0F, -44.0F);
            spawner.spawn(3, originX, originY, 14.0F, -36.0F);
        } else if (tick == 102) {
            spawner.spawn(3, originX, originY, 14.0F, -40.0F);
            spawner.spawn(3, originX, originY, 14.0F, -44.0F);
            spawner.spawn(3, originX, originY, 14.0F, -36.0F);
        } else if (tick == 105) {
            spawner.spawn(3, originX, originY, 14.0F, -20.0F);
            spawner.spawn(3, originX, originY, 14.0F, -24.0F);
            spawner.spawn(3, originX, originY, 14.0F, -16.0F);
        } else if (tick == 107) {
            spawner.spawn(3, originX, originY, 14.0F, -20.0F);
            spawner.spawn(3, originX, originY, 14.0F, -24.0F);
            spawner.spawn(3, originX, originY, 14.0F, -16.0F);
        } else if (tick == 110) {
            spawner.spawn(3, originX, originY, 14.0F, 0.0F);
            spawner.spawn(3, originX, originY, 14.0F, -4.0F);
            spawner.spawn(3, originX, originY, 14.0F, 4.0F);
        } else if (tick == 112) {
            spawner.spawn(3, originX, originY, 14.0F, 0.0F);
            spawner.spawn(3, originX, originY, 14.0F, -4.0F);
            spawner.spawn(3, originX, originY, 14.0F, 4.0F);
        } else if (tick == 115) {
            spawner.spawn(3, originX, originY, 14.0F, 20.0F);
            spawner.spawn(3, originX, originY, 14.0F, 24.0F);
            spawner.spawn(3, originX, originY, 14.0F, 16.0F);
        } else if (tick == 117) {
            spawner.spawn(3, originX, originY, 14.0F, 20.0F);
            spawner.spawn(3, originX, originY, 14.0F, 24.0F);
            spawner.spawn(3, originX, originY, 14.0F, 16.0F);
        } else if (tick == 120) {
            spawner.spawn(3, originX, originY, 14.0F, 40.0F);
            spawner.spawn(3, originX, originY, 14.0F, 44.0F);
            spawner.spawn(3, originX, originY, 14.0F, 36.0F);
        } else if (tick == 122) {
            spawner.spawn(3, originX, originY, 14.0F, 40.0F);
            spawner.spawn(3, originX, originY, 14.0F, 44.0F);
            spawner.spawn(3, originX, originY, 14.0F, 36.0F);
        } else if (tick == 125) {
            spawner.spawn(3, originX, originY, 14.0F, 20.0F);
            spawner.spawn(3, originX, originY, 14.0F, 24.0F);
            spawner.spawn(3, originX, originY, 14.0F, 16.0F);
        } else if (tick == 127) {
            spawner.spawn(3, originX, originY, 14.0F, 20.0F);
            spawner.spawn(3, originX, originY, 14.0F, 24.0F);
            spawner.spawn(3, originX, originY, 14.0F, 16.0F);
        } else if (tick == 130) {
            spawner.spawn(3, originX, originY, 14.0F, 0.0F);
            spawner.spawn(3, originX, originY, 14.0F, -4.0F);
            spawner.spawn(3, originX, originY, 14.0F, 4.0F);
        } else if (tick == 132) {
            spawner.spawn(3, originX, originY, 14.0F, 0.0F);
            spawner.spawn(3, originX, originY, 14.0F, -4.0F);
            spawner.spawn(3, originX, originY, 14.0F, 4.0F);
        } else if (tick == 135) {
            spawner.spawn(3, originX, originY, 14.0F, -20.0F);
            spawner.spawn(3, originX, originY, 14.0F, -24.0F);
            spawner.spawn(3, originX, originY, 14.0F, -16.0F);
        } else if (tick == 137) {
            spawner.spawn(3, originX, originY, 14.0F, -20.0F);
            spawner.spawn(3, originX, originY, 14.0F, -24.0F);
            spawner.spawn(3, originX, originY, 14.0F, -16.0F);
        } else if (tick == 140) {
            spawner.spawn(3, originX, originY, 14.0F, -40.0F);
            spawner.spawn(3, originX, originY, 14.0F, -44.0F);
            spawner.spawn(3, originX, originY, 14.0F, -36.0F);
        } else if (tick == 142) {
            spawner.spawn(3, originX, originY, 14.0F, -40.0F);
            spawner.spawn(3, originX, originY, 14.0F, -44.0F);
            spawner.spawn(3, originX, originY, 14.0F, -36.0F);
        } else if (tick > 175 && tick <= 180) {
            // step is 1..5 for ticks 176..180. Under layout 4 without mirroring, the first stream
            // fires from (x + 62, y + 19) and the second from (x - 58, y + 19).
            int step = tick - 175;

            applyOffset(x, y, (byte)4, (byte)8);

            spawner.spawn(5, originX, originY, 20.0F, -step * 20);

            applyOffset(x, y, (byte)4, (byte)7);

            spawner.spawn(5, originX, originY, 20.0F, step * 20);
        } else if (tick > 180 && tick <= 196) {
            // step = 185 - tick counts from 4 at tick 181 down to -11 at tick 196, so the streams
            // swing back across zero as in layoutPrimary.
            int step = 185 - tick;

            applyOffset(x, y, (byte)4, (byte)8);

            spawner.spawn(5, originX, originY, 20.0F, -step * 20);

            applyOffset(x, y, (byte)4, (byte)7);

            spawner.spawn(5, originX, originY, 20.0F, step * 20);
        } else if (tick >= 210) {
            // Ticks 197 to 209 fire nothing.
            enabled = true;
        }
    }





    /* Pattern_Rows */




    public static void layoutRowsPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Uses emitter layout 1 over 240 ticks: two small bursts, an 8 by 8 ring at tick 70, a 5
        // by 6 block at tick 110 and six phase-stepped rows between ticks 150 and 225. It clears
        // enabled from tick 240.
        originX = x;
        originY = y;

        applyOffset(x, y, (byte)1, (byte)9);

        if (tick == 20) {
            spawner.spawn(1, originX, originY, 10.0F, 0.0F);
            spawner.spawn(1, originX, originY, 12.0F, 0.0F);
            spawner.spawn(1, originX, originY, 11.0F, 20.0F);
            spawner.spawn(1, originX, originY, 11.0F, -20.0F);
        } else if (tick == 30) {
            spawner.spawn(1, originX, originY, 12.0F, 6.0F);
            spawner.spawn(1, originX, originY, 12.0F, -6.0F);
            spawner.spawn(1, originX, originY, 12.0F, 30.0F);
            spawner.spawn(1, originX, originY, 12.0F, -30.0F);
            spawner.spawn(1, originX, originY, 12.0F, 25.0F);
            spawner.spawn(1, originX, originY, 12.0F, -25.0F);
        } else if (tick == 70) {
            // Sixty-four bullets. i picks one of eight groups 45 apart, and each j adds 5 and
            // raises the fourth argument from 6 to 13, so group 0 spans -20..15 and group 7 spans
            // 295..330.
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    spawner.spawn(8, originX, originY, (float)(6 + j), i * 45 + j * 5 - 20);
                }
            }
        } else if (tick == 110) {
            // Thirty bullets. Each i lowers the fifth argument by 24 and each j by 2 while raising
            // the fourth from 8 to 13, running from 40 at i = 0, j = 0 down to -66 at i = 4, j =
            // 5.
            for(int i = 0; i < 5; ++i) {
                for(int j = 0; j < 6; ++j) {
                    spawner.spawn(5, originX, originY, (float)(8 + j), 40 - i * 24 - j * 2);
                }
            }
        } else if (tick >= 150 && tick <= 230 && tick % 15 == 0) {
            // Fires at 150, 165, 180, 195, 210 and 225. With phase at 0 on entry, the five bullets
            // sit at 45..33, and each later row is 15 lower, ending at -30..-42 for the sixth.
            for(int i = 0; i < 5; ++i) {
                spawner.spawn(2, originX, originY, 10.0F, (float)(45 - i * 3 - phase * 15));
            }
            // This method never resets phase, so it stays six higher after tick 225, and any
            // phase-driven layout called next starts from that value.
            phase++;

        } else if (tick >= 240) {
            enabled = false;
        }

    }



    /**
     * Runs the first four blocks of layoutRowsPrimary with the emitter layout taken from variant
     * and no phase rows. It sets enabled to true from tick 130.
     */
    public static void layoutRowsVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        applyOffset(x, y, variant, (byte)9);

        if (tick == 20) {
            spawner.spawn(1, originX, originY, 10.0F, 0.0F);
            spawner.spawn(1, originX, originY, 12.0F, 0.0F);
            spawner.spawn(1, originX, originY, 11.0F, 20.0F);
            spawner.spawn(1, originX, originY, 11.0F, -20.0F);
        } else if (tick == 30) {
            spawner.spawn(1, originX, originY, 12.0F, 6.0F);
            spawner.spawn(1, originX, originY, 12.0F, -6.0F);
            spawner.spawn(1, originX, originY, 12.0F, 30.0F);
            spawner.spawn(1, originX, originY, 12.0F, -30.0F);
            spawner.spawn(1, originX, originY, 12.0F, 25.0F);
            spawner.spawn(1, originX, originY, 12.0F, -25.0F);
        } else if (tick == 70) {
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    spawner.spawn(8, originX, originY, (float)(6 + j), i * 45 + j * 5 - 20);
                }
            }
        } else if (tick == 110) {
            for(int i = 0; i < 5; ++i) {
                for(int j = 0; j < 6; ++j) {
                    spawner.spawn(5, originX, originY, (float)(8 + j), 40 - i * 24 - j * 2);
                }
            }
        } else if (tick >= 130) {
            // Ticks 111 to 129 fire nothing.
            enabled = true;
        }
    }



    /**
     * Same schedule as layoutRowsVariant with each kind one higher (2, 9, 6). From tick 130 it
     * clears enabled instead of setting it.
     */
    public static void layoutRowsVariantOther(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        applyOffset(x, y, variant, (byte)9);

        if (tick == 20) {
            spawner.spawn(2, originX, originY, 10.0F, 0.0F);
            spawner.spawn(2, originX, originY, 12.0F, 0.0F);
            spawner.spawn(2, originX, originY, 11.0F, 20.0F);
            spawner.spawn(2, originX, originY, 11.0F, -20.0F);
        } else if (tick == 30) {
            spawner.spawn(2, originX, originY, 12.0F, 6.0F);
            spawner.spawn(2, originX, originY, 12.0F, -6.0F);
            spawner.spawn(2, originX, originY, 12.0F, 30.0F);
            spawner.spawn(2, originX, originY, 12.0F, -30.0F);
            spawner.spawn(2, originX, originY, 12.0F, 25.0F);
            spawner.spawn(2, originX, originY, 12.0F, -25.0F);
        } else if (tick == 70) {
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    spawner.spawn(9, originX, originY, (float)(6 + j), i * 45 + j * 5 - 20);
                }
            }
        } else if (tick == 110) {
            for(int i = 0; i < 5; ++i) {
                for(int j = 0; j < 6; ++j) {
                    spawner.spawn(6, originX, originY, (float)(8 + j), 40 - i * 24 - j * 2);
                }
            }
        } else if (tick >= 130) {
            enabled = false;
        }
    }



    //PATTERN_QUADRANT

    public static void layoutQuadrantPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Uses emitter layout 6 over 300 ticks: alternating fans at ticks 24 to 36, phase-shifted
        // side fans at 76, 78 and 80, side rings at 120 to 132, a crossing fan every other tick
        // from 170 to 190, and three widening bursts at 230, 260 and 290. It clears enabled from
        // tick 300.
        originX = x;
        originY = y;

        // Without mirroring, layout 6's centre is (x - 2, y + 68); for example, (100, 200) becomes
        // (98, 268).
        applyOffset(x, y, (byte)6, (byte)9);

        if (tick >= 24 && tick <= 36) {
            // tick % 6 picks the fan. Ticks 24, 30 and 36 give six bullets at 50, 30, ..., -50,
            // and ticks 27 and 33 give five at 40, 20, ..., -40, filling the gaps between them.
            int slot = tick % 6;
            byte count;
            int i;
            if (slot == 0) {
                count = 6;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(2, originX, originY, 10.0F, (float)(50 - i * 20));
                }
            } else if (slot == 3) {
                count = 5;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(3, originX, originY, 10.0F, (float)(40 - i * 20));
                }
            }
        } else if (tick >= 76 && tick <= 80) {
            int i;
            // The even ticks 76, 78 and 80 fire three volleys, each shifted 4 degrees by the phase
            // counter. The reset below at tick 80 returns the phase counter to 0 after the last
            // volley.
            if (tick % 2 == 0) {
                // applyOffset runs before each spawn because each pair alternates between the left
                // and right points; one call outside the loop would fire both bullets from the
                // same side. Both sides get the same value, and phase 0, 1, 2 turns i = 0 into 34,
                // 30, 26.
                for(i = 0; i < 4; ++i) {
                    applyOffset(x, y, (byte)6, (byte)7);

                    spawner.spawn(6, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));



                    applyOffset(x, y, (byte)6, (byte)8);

                    spawner.spawn(6, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));

                }

                ++phase;
            }

            // This check runs after the last volley, at tick 80.
            if (tick == 80) {
                phase = 0;
            }
        } else if (tick >= 120 && tick < 136) {
            byte count = 12;
            // Fires at 120 and 124 from the left point and at 128 and 132 from the right one. Each
            // volley is twelve bullets at 0, 30, ..., 330.
            if (tick % 8 == 0 || tick % 8 == 4) {
                int i;
                if (tick < 128) {
                    for(i = 0; i < count; ++i) {

                        // Repeating the call on every pass yields the same point each time,
                        // because applyOffset computes from x and y, not from the current origin.
                        applyOffset(x, y, (byte)6, (byte)7);

                        spawner.spawn(3, originX, originY, 11.0F, (float)(i * 30));
                    }
                } else if (tick >= 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, (byte)6, (byte)8);

                        spawner.spawn(3, originX, originY, 11.0F, (float)(i * 30));
                    }
                }
            }
        } else if (tick >= 170 && tick <= 190) {
            // Eleven volleys on even ticks 170..190 from the centre point. Each pairs i*10 - 45
            // with 45 - i*10, giving -45..-15 and 45..15 and leaving a gap of 30 around 0.
            if (tick % 2 == 0) {
                byte count = 4;
                for(int i = 0; i < count; ++i) {
                    spawner.spawn(6, originX, originY, 14.0F, (float)(i * 10 - 45));
                    spawner.spawn(6, originX, originY, 14.0F, (float)(45 - i * 10));
                }
            }
        } else if (tick == 230) {
            // The three bursts widen step by step. Tick 230 fires one run of eight from 10 down to
            // -11, tick 260 two runs (30..9 and -10..-31), and tick 290 two runs (50..29 and
            // -30..-51), each spaced 3 apart.
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(9, originX, originY, 10.0F, (float)(10 - i * 3));
            }
        } else if (tick == 260) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(9, originX, originY, 10.0F, (float)(30 - i * 3));
                spawner.spawn(9, originX, originY, 10.0F, (float)(-10 - i * 3));
            }
        } else if (tick == 290) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(9, originX, originY, 10.0F, (float)(50 - i * 3));
                spawner.spawn(9, originX, originY, 10.0F, (float)(-30 - i * 3));
            }
        } else if (tick >= 300) {
            enabled = false;
        }

    }



    /**
     * Runs the first three sections of layoutQuadrantPrimary with the emitter layout taken from
     * variant, then one eight-bullet run at tick 170. It sets enabled to true from tick 180.
     */
    public static void layoutQuadrantVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        // With variant 2 and mirrored false, the point-7 and point-8 calls below have no entry, so
        // the side fans and rings fire from the centre computed here.
        applyOffset(x, y, variant, (byte)9);

        if (tick >= 24 && tick <= 36) {
            int slot = tick % 6;
            byte count;
            int i;
            if (slot == 0) {
                count = 6;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(2, originX, originY, 10.0F, (float)(50 - i * 20));
                }
            } else if (slot == 3) {
                count = 5;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(3, originX, originY, 10.0F, (float)(40 - i * 20));
                }
            }
        } else if (tick >= 76 && tick <= 80) {
            int i;
            if (tick % 2 == 0) {
                for(i = 0; i < 4; ++i) {

                    applyOffset(x, y, variant, (byte)7);

                    spawner.spawn(6, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));



                    applyOffset(x, y, variant, (byte)8);

                    spawner.spawn(6, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));

                }

                // phase increments once per even tick, so it must be 0 at tick 76 to start at 34,
                // 30, 26; the reset at tick 80 restores that for the next run.
                ++phase;
            }

            if (tick == 80) {
                phase = 0;
            }
        } else if (tick >= 120 && tick < 136) {
            byte count = 12;
            if (tick % 8 == 0 || tick % 8 == 4) {
                int i;
                if (tick < 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, variant, (byte)7);

                        spawner.spawn(3, originX, originY, 11.0F, (float)(i * 30));
                    }
                } else if (tick >= 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, variant, (byte)8);

                        spawner.spawn(3, originX, originY, 11.0F, (float)(i * 30));
                    }
                }
            }
        } else if (tick == 170) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(9, originX, originY, 10.0F, (float)(10 - i * 3));
            }
        } else if (tick >= 180) {
            enabled = true;
        }

    }



    /**
     * Same schedule as layoutQuadrantVariant with each kind one higher (3, 4, 7, 4, 10). It clears
     * enabled from tick 180 instead of setting it.
     */
    public static void layoutQuadrantVariantOther(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        applyOffset(x, y, variant, (byte)9);

        if (tick >= 24 && tick <= 36) {
            int slot = tick % 6;
            byte count;
            int i;
            if (slot == 0) {
                count = 6;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(3, originX, originY, 10.0F, (float)(50 - i * 20));
                }
            } else if (slot == 3) {
                count = 5;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(4, originX, originY, 10.0F, (float)(40 - i * 20));
                }
            }
        } else if (tick >= 76 && tick <= 80) {
            int i;
            if (tick % 2 == 0) {
                for(i = 0; i < 4; ++i) {

                    applyOffset(x, y, variant, (byte)7);

                    spawner.spawn(7, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));



                    applyOffset(x, y, variant, (byte)8);

                    spawner.spawn(7, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));

                }

                ++phase;
            }

            if (tick == 80) {
                phase = 0;
            }
        } else if (tick >= 120 && tick < 136) {
            byte count = 12;
            if (tick % 8 == 0 || tick % 8 == 4) {
                int i;
                if (tick < 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, variant, (byte)7);

                        spawner.spawn(4, originX, originY, 11.0F, (float)(i * 30));
                    }
                } else if (tick >= 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, variant, (byte)8);

                        spawner.spawn(4, originX, originY, 11.0F, (float)(i * 30));
                    }
                }
            }
        } else if (tick == 170) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(10, originX, originY, 10.0F, (float)(10 - i * 3));
            }
        } else if (tick >= 180) {
            enabled = false;
        }

    }


    /* PATTERN FAN */

    public static void layoutFanPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Runs layoutQuadrantPrimary's schedule on the same emitter layout 6 with every kind one
        // higher. It sets enabled to true from tick 300 instead of clearing it.
        originX = x;
        originY = y;

        // When mirrored is true, layout 6 raises every y by a further 89.6, so the centre becomes
        // (x - 2, y + 157.6).
        applyOffset(x, y, (byte)6, (byte)9);

        if (tick >= 24 && tick <= 36) {
            int slot = tick % 6;
            byte count;
            int i;
            if (slot == 0) {
                count = 6;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(3, originX, originY, 10.0F, (float)(50 - i * 20));
                }
            } else if (slot == 3) {
                count = 5;
                for(i = 0; i < count; ++i) {
                    spawner.spawn(4, originX, originY, 10.0F, (float)(40 - i * 20));
                }
            }
        } else if (tick >= 76 && tick <= 80) {
            int i;
            if (tick % 2 == 0) {
                for(i = 0; i < 4; ++i) {

                    applyOffset(x, y, (byte)6, (byte)7);

                    spawner.spawn(7, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));



                    applyOffset(x, y, (byte)6, (byte)8);

                    spawner.spawn(7, originX, originY, 11.0F, (float)(30 - i * 20 + 4 - phase * 4));

                }

                ++phase;
            }

            if (tick == 80) {
                phase = 0;
            }
        } else if (tick >= 120 && tick < 136) {
            byte count = 12;
            if (tick % 8 == 0 || tick % 8 == 4) {
                int i;
                if (tick < 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, (byte)6, (byte)7);

                        spawner.spawn(4, originX, originY, 11.0F, (float)(i * 30));
                    }
                } else if (tick >= 128) {
                    for(i = 0; i < count; ++i) {

                        applyOffset(x, y, (byte)6, (byte)8);

                        spawner.spawn(4, originX, originY, 11.0F, (float)(i * 30));
                    }
                }
            }
        } else if (tick >= 170 && tick <= 190) {
            if (tick % 2 == 0) {
                byte count = 4;
                for(int i = 0; i < count; ++i) {
                    spawner.spawn(7, originX, originY, 14.0F, (float)(i * 10 - 45));
                    spawner.spawn(7, originX, originY, 14.0F, (float)(45 - i * 10));
                }
            }
        } else if (tick == 230) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(10, originX, originY, 10.0F, (float)(10 - i * 3));
            }
        } else if (tick == 260) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(10, originX, originY, 10.0F, (float)(30 - i * 3));
                spawner.spawn(10, originX, originY, 10.0F, (float)(-10 - i * 3));
            }
        } else if (tick == 290) {
            byte count = 8;

            for(int i = 0; i < count; ++i) {
                spawner.spawn(10, originX, originY, 10.0F, (float)(50 - i * 3));
                spawner.spawn(10, originX, originY, 10.0F, (float)(-30 - i * 3));
            }
        } else if (tick >= 300) {
            enabled = true;
        }

    }

    /**
     * Takes its emitter layout from variant and runs about 230 ticks: five rotating 18-bullet
     * rings at ticks 20 to 36, twin four-bullet side fans every tick from 70 to 90, three
     * narrowing side sweeps at 130, 150 and 170, and twin four-bullet fans every tick from 200 to
     * 220. It clears enabled from tick 230.
     */
    public static void layoutFanVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        applyOffset(x, y, variant, (byte)9);

        if (tick >= 20 && tick <= 36) {
            // Fires at 20, 24, 28, 32 and 36 with phase 0..4. The fourth argument rises 8, 11, 14,
            // 17, 20, and each ring of 18 bullets spaced 20 apart is offset by a further 20; for
            // example, the last ring starts at 80.
            if (tick % 4 == 0) {
                for(int i = 0; i < 18; ++i) {
                    spawner.spawn(10, originX, originY, (float)(8 + phase * 3), i * 20 + phase * 20);
                }

                ++phase;
            }

            // The reset follows the increment in the same call, so phase is back to 0 after the
            // fifth ring. A nonzero phase on entry at tick 20 would shift every ring.
            if (tick == 36) {
                phase = 0;
            }
        } else if (tick >= 70 && tick <= 90) {

            // Runs on all 21 ticks: the left point fires 0, -20, -40, -60 and the right point the
            // same values with opposite signs.
            applyOffset(x, y, variant, (byte)7);
            spawner.spawn(2, originX, originY, 16.0F, 0.0F);
            spawner.spawn(2, originX, originY, 16.0F, -20.0F);
            spawner.spawn(2, originX, originY, 16.0F, -40.0F);
            spawner.spawn(2, originX, originY, 16.0F, -60.0F);


            applyOffset(x, y, variant, (byte)8);
            spawner.spawn(2, originX, originY, 16.0F, 0.0F);
            spawner.spawn(2, originX, originY, 16.0F, 20.0F);
            spawner.spawn(2, originX, originY, 16.0F, 40.0F);
            spawner.spawn(2, originX, originY, 16.0F, 60.0F);

        } else if (tick >= 130 && tick <= 170) {
            // Only ticks 130, 150 and 170 of this window fire. For each bullet pair, the fourth
            // argument rises 1.2 per i from 8 and the fifth closes 4 toward zero; tick 130 runs
            // from ±75 at i = 0 to ±19 at i = 14.
            if (tick == 130) {
                for(int i = 0; i < 15; ++i) {


                    applyOffset(x, y, variant, (byte)7);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, 75.0F - (float)i * 4.0F);



                    applyOffset(x, y, variant, (byte)8);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, -75.0F + (float)i * 4.0F);
                }
            } else if (tick == 150) {
                // Eight pairs from ±45 to ±17, with the fourth argument running from 8 to 16.4.
                for(int i = 0; i < 8; ++i) {


                    applyOffset(x, y, variant, (byte)7);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, 45.0F - (float)i * 4.0F);


                    applyOffset(x, y, variant, (byte)8);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, -45.0F + (float)i * 4.0F);
                }
            } else if (tick == 170) {
                // Eight pairs from 15 and -15 to -13 and 13, so the two sides cross over zero.
                for(int i = 0; i < 8; ++i) {


                    applyOffset(x, y, variant, (byte)7);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, 15.0F - (float)i * 4.0F);


                    applyOffset(x, y, variant, (byte)8);

                    spawner.spawn(1, originX, originY, (float)i * 1.2F + 8.0F, -15.0F + (float)i * 4.0F);

                }
            }
        } else if (tick >= 200 && tick <= 220) {

            // All 21 ticks fire eight kind-9 bullets: four at ±45 and ±15 from each side point.
            applyOffset(x, y, variant, (byte)7);
            spawner.spawn(9, originX, originY, 14.0F, 45.0F);
            spawner.spawn(9, originX, originY, 14.0F, 15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -45.0F);

            applyOffset(x, y, variant, (byte)8);
            spawner.spawn(9, originX, originY, 14.0F, 45.0F);
            spawner.spawn(9, originX, originY, 14.0F, 15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -45.0F);

        } else if (tick >= 230) {
            enabled = false;
        }

    }



    // PATTERN_WAVE
    public static void layoutWavePrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Uses emitter layout 3 for layoutFanVariant's rotating rings and 70..90 side fans, then
        // moves its 200..220 side fans to 110..130. It sets enabled to true from tick 140.
        originX = x;
        originY = y;

        // Without mirroring, layout 3's centre is (x, y + 86) and its sides are (x - 79, y + 52)
        // and (x + 79, y + 52); with mirrored set, the y offsets become 147 and 94.
        applyOffset(x, y, (byte)3, (byte)9);

        if (tick >= 20 && tick <= 36) {
            if (tick % 4 == 0) {
                for(int i = 0; i < 18; ++i) {
                    spawner.spawn(10, originX, originY, (float)(8 + phase * 3), i * 20 + phase * 20);
                }

                ++phase;
            }

            if (tick == 36) {
                phase = 0;
            }
        } else if (tick >= 70 && tick <= 90) {

            applyOffset(x, y, (byte)3, (byte)7);
            spawner.spawn(2, originX, originY, 16.0F, 0.0F);
            spawner.spawn(2, originX, originY, 16.0F, -20.0F);
            spawner.spawn(2, originX, originY, 16.0F, -40.0F);
            spawner.spawn(2, originX, originY, 16.0F, -60.0F);


            applyOffset(x, y, (byte)3, (byte)8);
            spawner.spawn(2, originX, originY, 16.0F, 0.0F);
            spawner.spawn(2, originX, originY, 16.0F, 20.0F);
            spawner.spawn(2, originX, originY, 16.0F, 40.0F);
            spawner.spawn(2, originX, originY, 16.0F, 60.0F);

        } else if (tick >= 110 && tick <= 130) {

            applyOffset(x, y, (byte)3, (byte)7);
            spawner.spawn(9, originX, originY, 14.0F, 45.0F);
            spawner.spawn(9, originX, originY, 14.0F, 15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -45.0F);


            applyOffset(x, y, (byte)3, (byte)8);
            spawner.spawn(9, originX, originY, 14.0F, 45.0F);
            spawner.spawn(9, originX, originY, 14.0F, 15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -15.0F);
            spawner.spawn(9, originX, originY, 14.0F, -45.0F);

        } else if (tick >= 140) {
            enabled = true;
        }

    }


    /**
     * Runs layoutWavePrimary's schedule with the emitter layout from variant and kinds one higher
     * (11, 3, 10). It clears enabled from tick 140.
     */
    public static void layoutWaveVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {

        originX = x;
        originY = y;

        applyOffset(x, y, variant, (byte)9);

        // phase is zeroed only at tick 36, after the fifth ring, so the rings depend on phase
        // being 0 at tick 20.
        if (tick >= 20 && tick <= 36) {
            if (tick % 4 == 0) {
                for(int i = 0; i < 18; ++i) {
                    spawner.spawn(11, originX, originY, (float)(8 + phase * 3), i * 20 + phase * 20);
                }

                ++phase;
            }

            if (tick == 36) {
                phase = 0;
            }
        } else if (tick >= 70 && tick <= 90) {

            applyOffset(x, y, variant, (byte)7);
            spawner.spawn(3, originX, originY, 16.0F, 0.0F);
            spawner.spawn(3, originX, originY, 16.0F, -20.0F);
            spawner.spawn(3, originX, originY, 16.0F, -40.0F);
            spawner.spawn(3, originX, originY, 16.0F, -60.0F);


            applyOffset(x, y, variant, (byte)8);
            spawner.spawn(3, originX, originY, 16.0F, 0.0F);
            spawner.spawn(3, originX, originY, 16.0F, 20.0F);
            spawner.spawn(3, originX, originY, 16.0F, 40.0F);
            spawner.spawn(3, originX, originY, 16.0F, 60.0F);

        } else if (tick >= 110 && tick <= 130) {

            applyOffset(x, y, variant, (byte)7);
            spawner.spawn(10, originX, originY, 14.0F, 45.0F);
            spawner.spawn(10, originX, originY, 14.0F, 15.0F);
            spawner.spawn(10, originX, originY, 14.0F, -15.0F);
            spawner.spawn(10, originX, originY, 14.0F, -45.0F);


            applyOffset(x, y, variant, (byte)8);
            spawner.spawn(10, originX, originY, 14.0F, 45.0F);
            spawner.spawn(10, originX, originY, 14.0F, 15.0F);
            spawner.spawn(10, originX, originY, 14.0F, -15.0F);
            spawner.spawn(10, originX, originY, 14.0F, -45.0F);

        } else if (tick >= 140) {
            enabled = false;
        }

    }


    // PATTERN_GRID



    public static void layoutGridPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Uses emitter layout 5 over about 170 ticks: twin side fans on every even tick from 20 to
        // 60, twin side rings at 100, 110 and 120, a centre fan at 144, 146 and 148, and twin side
        // fans at 162, 165 and 168. It clears enabled from tick 171.
        originX = x;
        originY = y;

        // With mirrored false, (100, 200) yields a centre of (100, 281) and sides of (44, 254) and
        // (156, 254).
        applyOffset(x, y, (byte)5, (byte)9);

        if (tick >= 20 && tick <= 60) {
            // Twenty-one volleys. Each of the five passes fires the same value (-60, -30, 0, 30 or
            // 60) from the left point and then the right point.
            if (tick % 2 == 0) {
                byte count = 5;

                for(int i = 0; i < count; ++i) {

                    applyOffset(x, y, (byte)5, (byte)7);

                    spawner.spawn(5, originX, originY, 16.0F, (float)(i * 30 - 60));



                    applyOffset(x, y, (byte)5, (byte)8);

                    spawner.spawn(5, originX, originY, 16.0F, (float)(i * 30 - 60));
                }
            }
        } else if (tick >= 100 && tick <= 120) {
            // Only ticks 100, 110 and 120 pass, each firing 18 bullets per side at 0, 20, ...,
            // 340.
            if (tick % 10 == 0) {
                byte count = 18;

                for(int i = 0; i < count; ++i) {

                    applyOffset(x, y, (byte)5, (byte)7);

                    spawner.spawn(4, originX, originY, 12.0F, (float)(i * 20));


                    applyOffset(x, y, (byte)5, (byte)8);

                    spawner.spawn(4, originX, originY, 12.0F, (float)(i * 20));
                }
            }
        } else if (tick >= 140 && tick <= 170) {
            // The centre fan has no side offset, so it uses the centre point set at the top of the
            // call: nine bullets from 20 down to -20 in steps of 5.
            if (tick >= 144 && tick <= 148 && tick % 2 == 0) {
                byte count = 9;

                for(int i = 0; i < count; ++i) {
                    spawner.spawn(3, originX, originY, 16.0F, (float)(20 - i * 5));
                }
            } else if (tick >= 160 && tick <= 170 && tick % 3 == 0) {
                // Ticks 162, 165 and 168 are the only multiples of 3 in this range; 160 and 170
                // are not. Each fires six bullets per side from 90 down to -60.
                byte count = 6;

                for(int i = 0; i < count; ++i) {


                    applyOffset(x, y, (byte)5, (byte)7);

                    spawner.spawn(8, originX, originY, 12.0F, (float)(90 - i * 30));


                    applyOffset(x, y, (byte)5, (byte)8);

                    spawner.spawn(8, originX, originY, 12.0F, (float)(90 - i * 30));
                }
            }
        } else if (tick >= 170) {
            // Tick 170 is caught by the 140..170 branch above, so enabled is first cleared at tick
            // 171.
            enabled = false;
        }

    }



// PATTERN_RING


    public static void layoutRingPrimary(BulletSpawner spawner, int tick, float x, float y) {

        // Uses emitter layout 4 over 120 ticks: bursts of four and six at ticks 20 and 30, a
        // 48-bullet ring at 70 and a 20-bullet block at 110. It sets enabled to true from tick
        // 120.
        originX = x;
        originY = y;

        applyOffset(x, y, (byte)4, (byte)9);

        if (tick == 20) {
            spawner.spawn(6, originX, originY, 10.0F, 0.0F);
            spawner.spawn(6, originX, originY, 12.0F, 0.0F);
            spawner.spawn(6, originX, originY, 11.0F, 20.0F);
            spawner.spawn(6, originX, originY, 11.0F, -20.0F);
        } else if (tick == 30) {
            spawner.spawn(6, originX, originY, 12.0F, 6.0F);
            spawner.spawn(6, originX, originY, 12.0F, -6.0F);
            spawner.spawn(6, originX, originY, 12.0F, 30.0F);
            spawner.spawn(6, originX, originY, 12.0F, -30.0F);
            spawner.spawn(6, originX, originY, 12.0F, 25.0F);
            spawner.spawn(6, originX, originY, 12.0F, -25.0F);
        } else if (tick == 70) {



            // Eight groups 45 apart, with each j adding 10 and raising the fourth argument from 6
            // to 11. Each group spans 45i..45i + 50, so its last value passes the next group's
            // first by 5.
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 6; ++j) {
                    spawner.spawn(5, originX, originY, (float)(6 + j * 1), i * 45 + j * 10);
                }
            }
        } else if (tick == 110) {
            for(int i = 0; i < 5; ++i) {
                for(int j = 0; j < 4; ++j) {
                    // The y passed to spawn is originY + 55 while x is unchanged. Values run 40 -
                    // 20i - 2j, from 40 down to -46.
                    spawner.spawn(9, originX, 55.0F + originY, (float)(8 + j), 40 - i * 20 - j * 2);
                }
            }
        } else if (tick >= 120) {
            enabled = true;
        }

    }

    /**
     * Same schedule as layoutRingPrimary with each kind one higher (7, 6, 10) and no 55 added to y
     * at tick 110. It clears enabled from tick 120.
     */
    public static void layoutRingSecondary(BulletSpawner spawner, int tick, float x, float y) {

        originX = x;
        originY = y;

        applyOffset(x, y, (byte)4, (byte)9);

        if (tick == 20) {
            spawner.spawn(7, originX, originY, 10.0F, 0.0F);
            spawner.spawn(7, originX, originY, 12.0F, 0.0F);
            spawner.spawn(7, originX, originY, 11.0F, 20.0F);
            spawner.spawn(7, originX, originY, 11.0F, -20.0F);
        } else if (tick == 30) {
            spawner.spawn(7, originX, originY, 12.0F, 6.0F);
            spawner.spawn(7, originX, originY, 12.0F, -6.0F);
            spawner.spawn(7, originX, originY, 12.0F, 30.0F);
            spawner.spawn(7, originX, originY, 12.0F, -30.0F);
            spawner.spawn(7, originX, originY, 12.0F, 25.0F);
            spawner.spawn(7, originX, originY, 12.0F, -25.0F);
        } else if (tick == 70) {



            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 6; ++j) {
                    spawner.spawn(6, originX, originY, (float)(6 + j * 1), i * 45 + j * 10);
                }
            }
        } else if (tick == 110) {
            for(int i = 0; i < 5; ++i) {
                for(int j = 0; j < 4; ++j) {
                    spawner.spawn(10, originX, originY, (float)(8 + j), 40 - i * 20 - j * 2);
                }
            }
        } else if (tick >= 120) {
            enabled = false;
        }

    }



    /**
     * layoutSecondary from the emitter layout the caller picks, one bullet kind up; sets enabled
     * once done.
     */
    public static void layoutSecondaryVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {
        // Storing the variant makes every applyOffset call inside layoutSecondary use it instead
        // of layout 1. A variant of 0 leaves layout 1 in place, because 0 means no override.
        variantLayout = variant;
        kindShift = 1;
        try {
            layoutSecondary(spawner, tick, x, y);
        } finally {
            // finally restores both fields even if the base layout throws, so later layouts
            // outside the wrapper keep their own emitter ids and no kind shift.
            variantLayout = 0;
            kindShift = 0;
        }
    }

    /**
     * layoutTertiary from the emitter layout the caller picks, one bullet kind up; clears enabled
     * once done.
     */
    public static void layoutTertiaryVariant(BulletSpawner spawner, int tick, float x, float y, byte variant) {
        // Same override as layoutSecondaryVariant, here replacing layout 4 in every applyOffset
        // call of layoutTertiary.
        variantLayout = variant;
        kindShift = 1;
        try {
            layoutTertiary(spawner, tick, x, y);
        } finally {
            variantLayout = 0;
            kindShift = 0;
        }
        // layoutTertiary has just set enabled to true at this same threshold, so from tick 210 the
        // net result is false.
        if (tick >= 210) {
            enabled = false;
        }
    }

    /**
     * Sets originX/originY from origX/origY alone, never from the current origin, so repeated
     * calls with the same arguments give the same point. Layouts 1, 3, 4, 5 and 6 have centre,
     * left and right points in both mirrored settings; layout 2 has all three only when mirrored
     * is true and otherwise just a centre. An unmatched combination returns without writing and
     * keeps the previous origin.
     */
    public static void applyOffset(float origX, float origY, byte id, byte wh) {
        // The override is checked first so that a wrapper can redirect every emitter lookup of a
        // base layout; while variantLayout is nonzero, the id argument is ignored.
        if (variantLayout != 0) {
            id = variantLayout;
        }

        /* Moves the origin to emitter point wh (9 centre, 7 left, 8 right)
           of emitter layout id (1 to 6); other values leave it unchanged. */

        if (id == 1) {

            // Mirrored layout 1 has its centre at (x + 1, y + 135) and sides at (x - 87, y + 95)
            // and (x + 87, y + 95); for example, (100, 200) gives a centre of (101, 335).
            if (mirrored) {
                if (wh == 9) {

                    originX = origX + 1.0F;

                    originY = origY + 135.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 87.0F;
                    originY = origY + 95.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 87.0F;
                    originY = origY + 95.0F;

                    return;
                }
            }
            else {
                // Unmirrored layout 1 has its centre at (x + 2, y + 80) and sides at x - 80 and x
                // + 80 with y + 43; (100, 200) gives (102, 280), (20, 243) and (180, 243).
                if (wh == 9) {
                    originX = origX + 2.0F;
                    originY = origY + 80.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 80.0F;
                    originY = origY + 43.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 80.0F;
                    originY = origY + 43.0F;

                    return;
                }
            }
        }

        // Layout 3 keeps x for its centre, and its sides are 79 out in both settings; only the y
        // offsets change, 147/94 mirrored against 86/52.
        if (id == 3) {

            if (mirrored) {
                if (wh == 9) {
                    originX = origX;
                    originY = origY + 147.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 79.0F;
                    originY = origY + 94.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 79.0F;
                    originY = origY + 94.0F;

                    return;
                }
            }
            else {
                if (wh == 9) {
                    originX = origX;
                    originY = origY + 86.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 79.0F;
                    originY = origY + 52.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 79.0F;
                    originY = origY + 52.0F;

                    return;
                }
            }
        }

        if (id == 2) {

            // Mirrored layout 2's side points sit 100 out on x and subtract 100 from y; they are
            // the only side points in this method with a negative y offset.
            if (mirrored) {

                if (wh == 9) {

                    originX = origX - 1.0F;

                    originY = origY + 116.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 100.0F;
                    originY = origY - 100.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 100.0F;
                    originY = origY - 100.0F;

                    return;
                }
            }
            else {
                // Unmirrored layout 2 handles only point 9, with the same centre (x - 1, y + 116)
                // as mirrored. Points 7 and 8 fall through all later checks and leave the origin
                // as it was.
                if (wh == 9) {

                    originX = origX - 1.0F;

                    originY = origY + 116.0F;

                    return;
                }
            }
        }


        // Each coordinate is a chain of float additions evaluated left to right. Mirrored layout 4
        // reduces to a centre at (x + 2, y - 81) and sides at (x - 130, y + 58) and (x + 130, y +
        // 58).
        if (id == 4) {
            if (mirrored) {
                if (wh == 9) {
                    originX = origX - 98.0F + 100.0F;
                    originY = origY - 141.0F + 60.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 102.0F - 80.0F + 52.0F;
                    originY = origY - 69.0F + 127.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX + 80.0F + 50.0F;
                    originY = origY - 69.0F + 127.0F;

                    return;
                }
            }
            else {
                // Unmirrored layout 4 shares the mirrored centre but pulls the sides in to (x -
                // 58, y + 19) and (x + 62, y + 19), which are not symmetric about x.
                if (wh == 9) {
                    originX = origX - 98.0F + 100.0F;
                    originY = origY - 141.0F + 60.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 98.0F + 40.0F;
                    originY = origY - 141.0F + 160.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX - 98.0F + 160.0F;
                    originY = origY - 141.0F + 160.0F;

                    return;
                }
            }
        }

        // Mirrored layout 5 differs from the unmirrored one only in the centre's y, 24 + 48 + 57 =
        // 129 against 81; its sides are identical.
        if (id == 5) {
            if (mirrored) {
                if (wh == 9) {
                    originX = origX;
                    originY = origY + 24.0F + 48.0F + 57.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 73.0F + 17.0F;
                    originY = origY - 83.0F + 137.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX - 73.0F + 129.0F;
                    originY = origY - 83.0F + 137.0F;

                    return;
                }
            }
            else {
                if (wh == 9) {
                    originX = origX;
                    originY = origY + 81.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 73.0F + 17.0F;
                    originY = origY - 83.0F + 137.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX - 73.0F + 129.0F;
                    originY = origY - 83.0F + 137.0F;

                    return;
                }
            }
        }

        // Mirrored layout 6 adds 89.6 to every y. For (100, 200), the centre moves from (98, 268)
        // to (98, 357.6), and the sides at x 34 and 162 move from y 280 to 369.6.
        if (id == 6) {
            if (mirrored) {
                if (wh == 9) {
                    originX = origX - 86.0F + 84.0F;
                    originY = origY - 70.0F + 28.0F + 89.6F + 110.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 86.0F + 20.0F;
                    originY = origY - 70.0F + 28.0F + 89.6F + 122.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX - 86.0F + 148.0F;
                    originY = origY - 70.0F + 28.0F + 89.6F + 122.0F;

                    return;
                }
            }
            else {
                if (wh == 9) {
                    originX = origX - 86.0F + 84.0F;
                    originY = origY - 70.0F + 28.0F + 110.0F;

                    return;
                }

                if (wh == 7) {
                    originX = origX - 86.0F + 20.0F;
                    originY = origY - 70.0F + 28.0F + 122.0F;

                    return;
                }

                if (wh == 8) {
                    originX = origX - 86.0F + 148.0F;
                    originY = origY - 70.0F + 28.0F + 122.0F;

                    return;
                }
            }
        }

    }

}
