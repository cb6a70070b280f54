package com.bytedance.bdtracker;

public final class VersionUtils {
    /**
     * Returns whichever argument is newer, "-1" when they are equal and "-2" when a compared
     * component is not a number. Trailing zero components count as equal: 1.0 against 1 gives
     * "-1", while 1.0.1 against 1 gives "1.0.1".
     */
    public static String compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = parts1.length < parts2.length ? parts1.length : parts2.length;

        try {
            for(int i = 0; i < length; ++i) {
                if (Integer.valueOf(parts1[i]) > Integer.valueOf(parts2[i])) {
                    return version1;
                }

                if (Integer.valueOf(parts1[i]) < Integer.valueOf(parts2[i])) {
                    return version2;
                }
            }

            // Same length and no differing component means equal.
            if (parts1.length == parts2.length) {
                return "-1";
            }

            // only the components beyond the shared length decide now
            int j;
            if (parts1.length > parts2.length) {
                for(j = length; j < parts1.length; ++j) {
                    if (Integer.valueOf(parts1[j]) > 0) {
                        return version1;
                    }
                }
            } else {
                for(j = length; j < parts2.length; ++j) {
                    if (Integer.valueOf(parts2[j]) > 0) {
                        return version2;
                    }
                }
            }

            return "-1";
        } catch (NumberFormatException e) {
            return "-2";
        }
    }
}
