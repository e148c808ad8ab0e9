/*
 * Base for bridge handlers, holding the name set at registration and defaulting access to
 * PROTECTED.
 */
package jsbridge.core;

public abstract class ApiHandler<P, R> {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AccessLevel getPermission() {
        return AccessLevel.PROTECTED;
    }
}
