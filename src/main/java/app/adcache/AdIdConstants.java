/*
 * Resolves five LuckId strings once, during class initialization: each constant decrypts its
 * BasisTask constant into a PID, looks up the matching BasisEntry, and reads that entry's LuckId.
 */
package app.adcache;

import com.androidx.basis.BasisTask;
import com.androidx.basis.fore.ent.BasisEntry;

/**
 * LuckId 常量：在类加载时一次性通过 BasisTask 解密 PID 并读取对应 BasisEntry 的 LuckId，
 * 对应条目不存在时为空串。
 */
public class AdIdConstants {

    public static final String luckIdZero = getLuckId(
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ZERO)));

    public static final String luckIdOne = getLuckId(
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)));

    public static final String luckIdTwo = getLuckId(
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO)));

    public static final String luckIdFour = getLuckId(
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR)));

    public static final String luckIdThree = getLuckId(
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE)));

    private static String getLuckId(BasisEntry entry) {
        // A missing entry maps to an empty string instead of null, so callers cannot tell an
        // absent PID from an empty LuckId.
        return entry != null ? entry.getLuckId() : "";
    }
}
