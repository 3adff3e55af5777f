package android.databinding;

/**
 * The component interface that data binding generates for an app; this app declares no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
