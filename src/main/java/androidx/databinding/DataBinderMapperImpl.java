package androidx.databinding;

/**
 * The mapper DataBindingUtil starts with, as the data binding compiler writes it: it joins the
 * app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Only the app's mapper is added, so only its layouts get bindings here.
        addMapper(new com.quanovan.rainsimulator.DataBinderMapperImpl());
    }
}
