package unnamed;

import android.content.Context;

public class StringResources {
    // The Firebase token, read from the secure data on first use.
    public static String firebaseId;

    /**
     * The hidden-string lookup: decodes nothing and gives null.
     */
    public static String getString(Context c, int key) {
        return null;
    }

    public static String getFirebaseId() {
        if (firebaseId == null) {
            firebaseId = ComponentRuntime.getSecureData("firebaseId");
        }
        return firebaseId;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Throws DependencyException when the ComponentSpecs hold a dependency cycle: specs whose
     * dependencies no remaining spec provides are dropped until none is; any spec left is on or
     * behind a cycle.
     */
    public static void validateComponents(java.util.ArrayList specs) {
        java.util.ArrayList left = new java.util.ArrayList(specs);
        boolean dropped = true;
        while (dropped) {
            dropped = false;
            for (java.util.Iterator it = left.iterator(); it.hasNext(); ) {
                boolean waiting = false;
                for (Object dependency : ((ComponentSpec) it.next()).dependencies) {
                    // Provider and Deferred injections break a cycle: only direct ones are edges.
                    if (!((Dependency) dependency).direct) {
                        continue;
                    }
                    for (Object other : left) {
                        waiting |= ((ComponentSpec) other).interfaces.contains(((Dependency) dependency).target);
                    }
                }
                if (!waiting) {
                    it.remove();
                    dropped = true;
                }
            }
        }
        if (!left.isEmpty()) {
            throw new DependencyException("Dependency cycle detected: " + left);
        }
    }

}
