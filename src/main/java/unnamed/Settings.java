/*
 * Holds one static flag, needsRefresh, shared within the package.
 */
package unnamed;

final class Settings {

    static boolean needsRefresh;
}
