/*
 * Preset SourceType arrays plus a linear membership test over a FieldSource's usages.
 */
package in.cyvadex.boilerplate.gradle.plugin.annotation;

public class FieldSources {

    public static final SourceType[] ID = {SourceType.List, SourceType.Detail};
    public static final SourceType[] ALL = {SourceType.Search, SourceType.List, SourceType.Detail, SourceType.Save};
    public static final SourceType[] VIEW = {SourceType.List, SourceType.Detail};

    /**
     * Returns true at the first match; an empty value array yields false.
     */
    public static boolean contains(FieldSource fieldSource, SourceType sourceType) {
        for (SourceType item : fieldSource.value()) {
            if (item == sourceType) {
                return true;
            }
        }
        return false;
    }
}
