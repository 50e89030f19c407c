package in.cyvadex.boilerplate.gradle.plugin.annotation;

/**
 * create code for new POJO class.
 * <p>
 * 1.Search=[name],xxxSearchable, for search.
 * 2.Detail=[id,name],xxxDetailVo, for detail view.
 * 3.List=[id,name], xxxListVo for multiple detail view.
 * 4.Save=[id,name], xxxSaveCo for save only.
 */
public enum SourceType {
    /**
     * Renaming a constant breaks the FieldSource default and the FieldSources arrays.
     */
    Search,
    List,
    Detail,
    Save
}
