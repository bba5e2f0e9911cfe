/*
 * Immutable wrapper that carries one ConfigData value in a public final field.
 */
package unnamed;

public final class ConfigHolder {

    public ConfigHolder(ConfigData config) {
        this.config = config;
    }

    public final ConfigData config;
}
