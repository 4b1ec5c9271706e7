/*
 * An immutable pair of a Target and an int count.
 */
package unnamed;

public final class CountedRef
{
    public final Target target;
    public final int count;


    public CountedRef(Target target, int count)
    {
        this.target = target;
        this.count = count;
    }
}
