/*
 * Copies boolean settings from MainSettings into the recognizer's flag word and writes the result
 * back, with each setting driving one bit. Bits not named here keep their values because the start
 * value is read from the recognizer.
 */
package com.alvovan.writepad.preference;

import android.content.Context;

import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.WritePadManager;

public class WritePadFlagManager {

    public static void initialize(final Context context) {
        int currentFlag = WritePadManager.recoGetFlags();

        currentFlag = setRecoFlag(currentFlag, MainSettings.isAutoCorrectorEnabled(context), 512);

        currentFlag = setRecoFlag(currentFlag, MainSettings.isSeparateLetterModeEnabled(context), 1);

        currentFlag = setRecoFlag(currentFlag, MainSettings.isOnlyWordEnabled(context), 8);

        currentFlag = setRecoFlag(currentFlag, MainSettings.isSingleWordEnabled(context), 32);

        currentFlag = setRecoFlag(currentFlag, MainSettings.isAutoLearnerEnabled(context), 256);

        currentFlag = setRecoFlag(currentFlag, MainSettings.isUserDictionaryEnabled(context), 2);

        // Inverted: this bit is set when adding a space is disabled.
        currentFlag = setRecoFlag(currentFlag, !MainSettings.isAddSpaceEnabled(context), 16384);

        WritePadManager.recoSetFlags(currentFlag);
    }

    /**
     * Sets or clears one bit to match isEnabled and returns the new word. For example, allFlags 10
     * with flag 1 enabled gives 11, and with flag 2 disabled gives 8; a bit already in the wanted
     * state is left as it is.
     */
    public static int setRecoFlag(int allFlags, final boolean isEnabled, final int flag) {
        final boolean isFlagSet = (allFlags & flag) != 0;

        if (isEnabled && !isFlagSet) {
            allFlags |= flag;
        } else if (!isEnabled && isFlagSet) {
            allFlags &= ~flag;
        }

        return allFlags;
    }

}
