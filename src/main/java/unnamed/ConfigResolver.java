/*
 * Deferred resolution of a request. When invoked, it adds the current activity's layers and the
 * locale's active flag to the stored options, then resolves the key through the store's manager.
 */
package unnamed;

public final class ConfigResolver implements NoArgFunction {
    public ConfigResolver(RequestStore store, RequestKey key, RequestOptions params, SessionProvider session, LocaleProvider locale) {
        this.store = store;
        this.key = key;
        this.params = params;
        this.session = session;
        this.locale = locale;
    }

    @Override
    public final Object invoke() {
        // With no current activity, layers stay null instead of failing.
        ActivityHandle activity = session.currentActivity();
        LayerSet layers = activity != null ? activity.layers() : null;

        // Two chained copies: the first sets the layers and the second sets whether the locale is
        // active.
        RequestOptions options = RequestOptions.copy(RequestOptions.copy(params, null, false, null, layers, 31), null, locale.isActive(), null, null, 59);

        return this.store.manager.resolve(this.key, options);
    }

    public final RequestStore store;
    public final RequestKey key;
    public final RequestOptions params;
    public final SessionProvider session;
    public final LocaleProvider locale;
}
