/*
 * Identifies a resource by its class plus major and minor numbers, and converts between that
 * triple and the string used as an asset file name. Parsing and idString round-trip, so an id
 * built with makeId can be queued on the asset manager and parsed back by the loader. equals and
 * hashCode cover all three fields, so ids work as map keys.
 */
package com.jalsavel.skyatdawnlw.common.render.event;

public class ResourceId {
    public final Class resourceClass;
    public final int majorId;
    public final int minorId;

    // Parses an id of the form "<class name>_<major>_<minor>".
    public ResourceId(String idString) {
        // Splitting from the right lets the class name itself contain underscores:
        // "a.b.My_Layer_2_7" gives class "a.b.My_Layer", major 2 and minor 7.
        int lastUnderscore = idString.lastIndexOf("_");
        if (lastUnderscore < 0) {
            throw new IllegalArgumentException("Wrong id format: " + idString);
        }
        // If there is only one underscore, this search returns -1 and the id is rejected; if that
        // underscore is at index 0, the search starts at -1 and also finds nothing.
        int secondLastUnderscore = idString.lastIndexOf("_", lastUnderscore - 1);
        if (secondLastUnderscore < 0) {
            throw new IllegalArgumentException("Wrong id format: " + idString);
        }
        String className = idString.substring(0, secondLastUnderscore);
        String majorIdString = idString.substring(secondLastUnderscore + 1, lastUnderscore);
        String minorIdString = idString.substring(lastUnderscore + 1);
        // A non-numeric or out-of-range number throws NumberFormatException, a subclass of
        // IllegalArgumentException, before the class is looked up.
        majorId = Integer.parseInt(majorIdString);
        minorId = Integer.parseInt(minorIdString);
        try {
            // Class.forName uses this class's loader and initializes the named class.
            resourceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown class: " + className);
        }
    }

    public ResourceId(Class resourceClass, int majorId, int minorId) {
        if (resourceClass == null) {
            throw new IllegalArgumentException("Resource class cannot be null");
        }
        this.resourceClass = resourceClass;
        this.majorId = majorId;
        this.minorId = minorId;
    }

    public String idString() {
        StringBuilder sb = new StringBuilder();
        sb.append(resourceClass.getName()).append('_').append(majorId).append('_').append(minorId);
        return sb.toString();
    }

    public static String makeId(Class resourceClass, int majorId, int minorId) {
        return new ResourceId(resourceClass, majorId, minorId).idString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceId)) return false;

        ResourceId that = (ResourceId) o;

        if (minorId != that.minorId) return false;
        if (majorId != that.majorId) return false;
        // resourceClass can be dereferenced here because both constructors leave it non-null.
        if (!resourceClass.equals(that.resourceClass)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = resourceClass.hashCode();
        result = 31 * result + majorId;
        result = 31 * result + minorId;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Resource(").append(resourceClass.getName()).append(", ").append(majorId).append(", ").append(minorId).append(')');
        return sb.toString();
    }
}
