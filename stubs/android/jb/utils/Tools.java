// Stand-in for the JB firmware's Tools: names the charset of scanned bytes (UTF-8 when they are
// valid UTF-8, else GBK), as the norbeto SDK's Utils.doGuess works it out.
package android.jb.utils;

import norbeto.android.app.Utils;

public class Tools {
    public static String returnType(byte[] data) {
        return Utils.doGuess(data);
    }
}
