// Stand-in for the androidx databinding runtime (not served by any registry): the per-binding
// holder of adapter instances. The app's layouts use only static adapters, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
