/*
 * Immutable record of one permission result: its name, whether it was granted, and whether a
 * rationale should be shown. Equality and hashing use all three fields together.
 */
package unnamed;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so an instance of a subclass never equals a
        // Permission.
        if (obj == null || Permission.class != obj.getClass()) {
            return false;
        }
        Permission permission = (Permission) obj;
        if (this.granted != permission.granted || this.shouldShowRationale != permission.shouldShowRationale) {
            return false;
        }
        if (this.name.equals(permission.name)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The combination uses a multiplier of 31. For example, with a name hash h, granted true
        // and rationale false, the result is (h*31+1)*31; a true rationale adds 1 to that.
        int hashCode = ((this.name.hashCode() * 31) + (this.granted ? 1 : 0)) * 31;
        if (!this.shouldShowRationale) {
            return hashCode;
        }
        return hashCode + 1;
    }

    @Override
    public String toString() {
        return "Permission{name='" + this.name + '\'' + ", granted=" + this.granted + ", shouldShowRequestPermissionRationale=" + this.shouldShowRationale + '}';
    }
}
