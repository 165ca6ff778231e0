package androidx.databinding;

/**
 * Written by the data binding compiler for an app's binding adapters; this app has none.
 */
public interface DataBindingComponent {
}
