/*
 * Finds candidate licence files in a directory but never reports one as valid.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the licence file check. A licence file is verified against the maker's public key
 * ({@link LicenseLocator#readLicense}), and this build carries no such key, so every file is
 * refused: the program runs in its free mode, and no file, setting or date changes that.
 */
final class UnverifiedLicenseLocator extends LicenseLocator {
    UnverifiedLicenseLocator(@NotNull File directory) {
        super(directory);
        setDirectory(directory);
    }

    @Override
    protected boolean accepts(File file) {
        // Any regular file is a candidate; directories and missing paths are not.
        return file.isFile();
    }

    @Override
    public boolean parseLicense(File file) {
        // Always false, so no candidate file ever yields a licence.
        return false;
    }
}
