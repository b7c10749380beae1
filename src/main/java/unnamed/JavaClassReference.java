/*
 * Wraps a Java Class as an ep0, with a() returning that class; equality and hash code follow the
 * wrapped class, so two wrappers of one class compare equal.
 */
package unnamed;

public final class JavaClassReference implements ep0 {
    public final Class<?> jClass;

    @Override
    public Class<?> a() {
        return this.jClass;
    }

    /**
     * moduleName goes through lp0.b with jClass but is not stored, so it has no effect on equality
     * or printing.
     */
    public JavaClassReference(Class<?> jClass, String moduleName) {
        lp0.b(jClass, "jClass");
        lp0.b(moduleName, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JavaClassReference && lp0.a(this.a(), ((JavaClassReference) other).a());
    }

    @Override
    public int hashCode() {
        return this.a().hashCode();
    }

    @Override
    public String toString() {
        return this.a().toString() + " (Kotlin reflection is not available)";
    }
}
