/*
 * Steps a numeric value up or down by one unit, either as displayed text or as a raw int or float.
 * The text entry points pick float or integer handling from the display format, parse the text in
 * the matching radix, delegate to the numeric overloads and format the result back. Text that does
 * not parse sounds a beep and yields null. The numeric overloads compute a step, optionally double
 * it per ten of modifiers, and clamp to the max or min of a CgpIntTag or CgpFloatTag when one is
 * passed. Every method is static and keeps no state; shorter overloads default withAcceleration to
 * true and tag to null.
 */
package raldera.graphics;

import raldera.baseclasses.CgpTag;
import raldera.system.CgpSystem;
import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;

public class CgpFineTune {

    /**
     * Returns the stepped value as text, or null when the text is not a number in the chosen
     * radix. Example: format 1 maps to base 16, so "0F" with modifiers 0 parses to 15, steps by 1
     * to 16 and comes back as "10".
     */
    public static String increment(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals,
                                   final boolean withAcceleration,
                                   final CgpTag tag) {
        // formats 5 and 8 are handled as floating point values
        if ((displayFormat == 5) ||
                (displayFormat == 8)) {
            final StringBuffer newValue = incrementFloat(str, modifiers,
                    nbrMaxDecimals, withAcceleration,
                    tag);
            if (newValue != null) {
                return newValue.toString();
            }
        } else {
            final int base = getBase(displayFormat);
            final StringBuffer newValue = incrementInteger(str, modifiers, base,
                    nbrMaxDecimals, withAcceleration, tag);
            if (newValue != null) {
                return newValue.toString();
            }
        }
        return null;
    }

    /**
     * Mirror of increment. Integer results below zero in bases 2, 8 and 16 print as unsigned two's
     * complement, so decrementing "0" in format 1 gives "FFFFFFFF", which the next call parses
     * back to -1.
     */
    public static String decrement(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals,
                                   final boolean withAcceleration,
                                   final CgpTag tag) {
        // formats 5 and 8 are handled as floating point values
        if ((displayFormat == 5) ||
                (displayFormat == 8)) {
            final StringBuffer newValue = decrementFloat(str, modifiers,
                    nbrMaxDecimals, withAcceleration,
                    tag);
            if (newValue != null) {
                return newValue.toString();
            }
        } else {
            final int base = getBase(displayFormat);
            final StringBuffer newValue = decrementInteger(str, modifiers, base,
                    nbrMaxDecimals, withAcceleration, tag);
            if (newValue != null) {
                return newValue.toString();
            }
        }
        return null;
    }

    /**
     * These four shorter forms fill in withAcceleration as true and then tag as null, so each one
     * ends in a six-argument form above.
     */
    public static String decrement(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals) {
        return decrement(str, modifiers, displayFormat, nbrMaxDecimals, true);
    }

    public static String increment(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals) {
        return increment(str, modifiers, displayFormat, nbrMaxDecimals, true);
    }

    public static String decrement(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals,
                                   final boolean withAcceleration) {
        return decrement(str, modifiers, displayFormat, nbrMaxDecimals,
                withAcceleration, null);
    }

    public static String increment(StringBuffer str, int modifiers,
                                   int displayFormat, int nbrMaxDecimals,
                                   final boolean withAcceleration) {
        return increment(str, modifiers, displayFormat, nbrMaxDecimals,
                withAcceleration, null);
    }


    /**
     * Defaults acceleration to true; the chain ends in the six-argument form with no tag, and so
     * with no clamping.
     */
    public static StringBuffer incrementInteger(StringBuffer str, int modifiers,
                                                int displayMode,
                                                int nbrMaxDecimals) {
        return incrementInteger(str, modifiers, displayMode, nbrMaxDecimals,
                true);
    }

    public static StringBuffer incrementInteger(StringBuffer str, int modifiers,
                                                int displayMode,
                                                int nbrMaxDecimals,
                                                final boolean withAcceleration) {
        return incrementInteger(str, modifiers, displayMode, nbrMaxDecimals,
                withAcceleration, null);
    }

    /**
     * Parses str in radix displayMode, steps it through the int overload and formats it back in
     * the same radix, in upper case.
     */
    public static StringBuffer incrementInteger(StringBuffer str, int modifiers,
                                                int displayMode,
                                                int nbrMaxDecimals,
                                                boolean withAcceleration,
                                                CgpTag tag) {
        try {
            // Long parsing accepts the full unsigned 32-bit text that the formatting below
            // produces for negative values, and the cast folds it back: "FFFFFFFF" in base 16 is
            // 4294967295 as a long and -1 as an int.
            int var = (int) Long.parseLong(str.toString(), displayMode);
            var = incrementInteger(var, modifiers, displayMode,
                    withAcceleration, tag);
            StringBuffer newStr = null;
            // Bases 2, 8 and 16 print the int's bits unsigned, so negatives carry no minus sign;
            // any other radix, including 10, uses signed Integer.toString.
            switch (displayMode) {
                case 2:
                    newStr =
                            new StringBuffer(Integer.toBinaryString(var).toUpperCase());
                    break;

                case 8:
                    newStr = new StringBuffer(Integer.toOctalString(var).toUpperCase());
                    break;

                case 16:
                    newStr = new StringBuffer(Integer.toHexString(var).toUpperCase());
                    break;

                default:
                    newStr = new StringBuffer(Integer.toString(var, displayMode).toUpperCase());
                    break;
            }
            return newStr;
        } catch (NumberFormatException e) {
            // Text that is empty or not a number in this radix ends up here: the beep is the only
            // feedback, and the caller gets null.
            CgpSystem.beep(false);
        }
        return null;
    }

    public static StringBuffer decrementInteger(StringBuffer str, int modifiers,
                                                int displayMode,
                                                int nbrMaxDecimals,
                                                boolean withAcceleration) {
        return decrementInteger(str, modifiers, displayMode, nbrMaxDecimals,
                withAcceleration, null);
    }

    /**
     * Same parse, step and format path as incrementInteger, with the step subtracted and clamping
     * at the tag's minimum.
     */
    public static StringBuffer decrementInteger(StringBuffer str, int modifiers,
                                                int displayMode,
                                                int nbrMaxDecimals,
                                                boolean withAcceleration,
                                                CgpTag tag) {
        try {
            int var = (int) Long.parseLong(str.toString(), displayMode);
            var = decrementInteger(var, modifiers, displayMode,
                    withAcceleration, tag);
            StringBuffer newStr = null;
            switch (displayMode) {
                case 2:
                    newStr =
                            new StringBuffer(Integer.toBinaryString(var).toUpperCase());
                    break;

                case 8:
                    newStr = new StringBuffer(Integer.toOctalString(var).toUpperCase());
                    break;

                case 16:
                    newStr = new StringBuffer(Integer.toHexString(var).toUpperCase());
                    break;

                default:
                    newStr = new StringBuffer(Integer.toString(var, displayMode).toUpperCase());
                    break;
            }
            return newStr;
        } catch (NumberFormatException e) {
            CgpSystem.beep(false);
        }

        return null;
    }

    public static StringBuffer decrementFloat(StringBuffer str, int modifiers,
                                              int nbrMaxDecimals,
                                              boolean withAcceleration) {
        return decrementFloat(str, modifiers, nbrMaxDecimals, withAcceleration,
                null);
    }

    /**
     * Parses str as a float, steps it down and rounds it to nbrMaxDecimals places through
     * CgpNumericDisplay, which receives that count for both of its digit arguments.
     */
    public static StringBuffer decrementFloat(StringBuffer str, int modifiers,
                                              int nbrMaxDecimals,
                                              boolean withAcceleration,
                                              CgpTag tag) {
        try {
            // Float.valueOf trims surrounding whitespace; anything else that is not a float
            // literal throws NumberFormatException, which the beep below handles.
            float var = Float.valueOf(str.toString()).floatValue();
            var = decrementFloat(var, modifiers, nbrMaxDecimals,
                    withAcceleration, tag);
            return new StringBuffer(CgpNumericDisplay.formatAndRoundDecimal(var, nbrMaxDecimals,
                    nbrMaxDecimals));
        } catch (NumberFormatException e) {
            CgpSystem.beep(false);
        }

        return null;
    }

    public static StringBuffer incrementFloat(StringBuffer str, int modifiers,
                                              int nbrMaxDecimals,
                                              boolean withAcceleration) {
        return incrementFloat(str, modifiers, nbrMaxDecimals, withAcceleration,
                null);
    }

    /**
     * Float counterpart of incrementInteger: parse, step up with clamping at the tag's maximum,
     * then round and format to nbrMaxDecimals places.
     */
    public static StringBuffer incrementFloat(StringBuffer str, int modifiers,
                                              int nbrMaxDecimals,
                                              boolean withAcceleration,
                                              CgpTag tag) {
        try {
            float var = Float.valueOf(str.toString()).floatValue();
            var = incrementFloat(var, modifiers, nbrMaxDecimals,
                    withAcceleration, tag);
            return new StringBuffer(CgpNumericDisplay.formatAndRoundDecimal(var, nbrMaxDecimals,
                    nbrMaxDecimals));
        } catch (NumberFormatException e) {
            CgpSystem.beep(false);
        }
        return null;
    }

    /**
     * Passes 0 decimals, so the base step is a whole 1.
     */
    public static float incrementFloat(float var, int modifiers,
                                       final boolean withAcceleration) {
        return incrementFloat(var, modifiers, 0, withAcceleration);
    }

    public static float incrementFloat(float var, int modifiers,
                                       int nbrMaxDecimals,
                                       final boolean withAcceleration) {
        return incrementFloat(var, modifiers, nbrMaxDecimals, withAcceleration,
                null);
    }

    /**
     * The base step is one unit in the last shown decimal place. With nbrMaxDecimals 2, 1 is
     * divided by 10 twice to give 0.01, and with modifiers 25 acceleration doubles that twice to
     * 0.04. A decimal count of 0 or less leaves the step at 1.
     */
    public static float incrementFloat(float var, int modifiers,
                                       int nbrMaxDecimals,
                                       final boolean withAcceleration,
                                       CgpTag tag) {
        float inc = 1;
        for (int i = 0; i < nbrMaxDecimals; i++) {
            inc /= 10f;
        }
        if (withAcceleration) {
            inc = getAcceleratedFloatIncrement(inc, modifiers);
        }
        // A null tag, or a tag of another type, skips clamping. Any result above max returns max
        // itself, and so does a value that was already above it.
        if (tag instanceof CgpFloatTag) {
            final CgpFloatTag fTag = (CgpFloatTag) tag;
            if ((var + inc) > fTag.max) {
                return fTag.max;
            }
        } else if (tag instanceof CgpIntTag) {
            final CgpIntTag iTag = (CgpIntTag) tag;
            if ((var + inc) > iTag.max) {
                return iTag.max;
            }
        }

        return var + inc;
    }

    /**
     * Doubles inc once per whole ten in modifiers, using integer division: 25 gives two doublings,
     * so 0.1 becomes 0.4. Modifiers below 10, or negative, leave inc unchanged.
     */
    public static float getAcceleratedFloatIncrement(float inc, int modifiers) {
        int factor = 0;
        factor = (modifiers / 10);
        for (int i = 0; i < factor; i++) {
            inc *= 2;
        }
        return inc;
    }

    public static float decrementFloat(float var, int modifiers,
                                       int nbrMaxDecimals,
                                       final boolean withAcceleration) {
        return decrementFloat(var, modifiers, nbrMaxDecimals, withAcceleration,
                null);
    }

    /**
     * Same step rule as incrementFloat, subtracted instead of added. A result below the tag's min
     * returns min, and so does a value already below it.
     */
    public static float decrementFloat(float var, int modifiers,
                                       int nbrMaxDecimals,
                                       final boolean withAcceleration,
                                       CgpTag tag) {
        float inc = 1;
        for (int i = 0; i < nbrMaxDecimals; i++) {
            inc /= 10f;
        }
        if (withAcceleration) {
            inc = getAcceleratedFloatIncrement(inc, modifiers);
        }
        if (tag instanceof CgpFloatTag) {
            final CgpFloatTag fTag = (CgpFloatTag) tag;
            if ((var - inc) < fTag.min) {
                return fTag.min;
            }
        } else if (tag instanceof CgpIntTag) {
            final CgpIntTag iTag = (CgpIntTag) tag;
            if ((var - inc) < iTag.min) {
                return iTag.min;
            }
        }

        return var - inc;
    }

    public static int incrementInteger(int var, int modifiers,
                                       final int displayMode) {
        return incrementInteger(var, modifiers, displayMode, true);
    }

    public static int incrementInteger(int var, int modifiers,
                                       final int displayMode,
                                       final boolean withAcceleration) {
        return incrementInteger(var, modifiers, displayMode, withAcceleration,
                null);
    }

    /**
     * The int step is 1, or 2 to the power modifiers/10 with acceleration, whatever var and
     * displayMode are; the sum is then capped at the tag's maximum.
     */
    public static int incrementInteger(int var, int modifiers,
                                       final int displayMode,
                                       final boolean withAcceleration,
                                       CgpTag tag) {
        int inc = 1;
        if (withAcceleration) {
            inc = getAcceleratedIntIncrement(var, modifiers, displayMode);
        }

        if (tag instanceof CgpIntTag) {
            final CgpIntTag iTag = (CgpIntTag) tag;
            if ((var + inc) > iTag.max) {
                return iTag.max;
            }
        } else if (tag instanceof CgpFloatTag) {
            final CgpFloatTag fTag = (CgpFloatTag) tag;
            if ((var + inc) > fTag.max) {
                return (int) fTag.max;
            }
        }

        return var + inc;
    }

    /**
     * The 0 and 10 passed along do not affect the result.
     */
    public static int getAcceleratedIntIncrement(int modifiers) {
        return getAcceleratedIntIncrement(0, modifiers, 10);
    }

    /**
     * var and displayMode are not read. The step is 2 to the power modifiers/10, so modifiers 30
     * gives 8 and modifiers 9 gives 1.
     */
    public static int getAcceleratedIntIncrement(int var, int modifiers,
                                                 final int displayMode) {
        int factor = 0;
        int inc = 1;
        factor = (modifiers / 10);
        for (int i = 0; i < factor; i++) {
            inc *= 2;
        }
        return inc;
    }

    public static int decrementInteger(int var, int modifiers,
                                       final int displayMode,
                                       final boolean withAcceleration) {
        return decrementInteger(var, modifiers, displayMode, withAcceleration,
                null);
    }

    /**
     * Subtracts the same step as incrementInteger and clamps at the tag's minimum.
     */
    public static int decrementInteger(int var, int modifiers,
                                       final int displayMode,
                                       final boolean withAcceleration,
                                       CgpTag tag) {
        int inc = 1;
        if (withAcceleration) {
            inc = getAcceleratedIntDecrement(var, modifiers, displayMode);
        }
        if (tag instanceof CgpIntTag) {
            final CgpIntTag iTag = (CgpIntTag) tag;
            if ((var - inc) < iTag.min) {
                return iTag.min;
            }
        } else if (tag instanceof CgpFloatTag) {
            final CgpFloatTag fTag = (CgpFloatTag) tag;
            if ((var - inc) < fTag.min) {
                // Returns the smallest int not below a fractional minimum. A min of 2.3 truncates
                // to 2, which is below it, so 3 is returned. A min of -2.5 truncates to -2, which
                // is already above it, and is returned as is.
                if ((int) fTag.min < fTag.min) {
                    return (int) fTag.min + 1;
                } else {
                    return (int) fTag.min;
                }
            }
        }

        return var - inc;
    }

    /**
     * Delegates to the increment step, so up and down moves with the same modifiers cover the same
     * distance.
     */
    public static int getAcceleratedIntDecrement(int var, int modifiers,
                                                 final int displayMode) {
        return getAcceleratedIntIncrement(var, modifiers, displayMode);
    }


    /**
     * Maps display formats 0 to 3 to radixes 2, 16, 10 and 8; format 4 and any unknown format mean
     * 10. The float formats 5 and 8 are routed elsewhere before this is reached.
     */
    private final static int getBase(int displayFormat) {
        int base = 10;
        switch (displayFormat) {
            case 0:
                base = 2;
                break;
            case 1:
                base = 16;
                break;
            case 2:
                base = 10;
                break;
            case 3:
                base = 8;
                break;
            case 4:
                base = 10;
                break;
            default:
                base = 10;
                break;
        }
        return base;
    }

}
