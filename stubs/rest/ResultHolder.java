// Stand-in (Retrofit and Lifecycle internals carried by the first commit): only the members its callers use.
package rest;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Both a Retrofit response (raw, body) and a ViewModelProvider, as the first commit merged them;
 * getOrCreate hands on to the real ViewModelProvider.
 */
public class ResultHolder {
    public ViewModelStore store;
    public ViewModelProvider.Factory factory;
    public CreationExtras extras;
    public Object raw;
    public Object body;

    public ResultHolder(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras extras) {
        this.store = store;
        this.factory = factory;
        this.extras = extras;
    }

    public ViewModel getOrCreate(KClass<?> modelClass, String key) {
        return new ViewModelProvider(store, factory, extras).get(key, (Class<ViewModel>) JvmClassMappingKt.getJavaClass(modelClass));
    }
}
