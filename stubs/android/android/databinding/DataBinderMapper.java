/*
 * A plain stand-in for the Data Binding library's android.databinding.DataBinderMapper (the
 * library's runtime is not on Maven Central): only the dependency list the app's generated
 * DataBinderMapperImpl overrides. The app has no data-bound layouts.
 */
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
