/*
 * Subclasses LayoutSource without adding or overriding any member.
 */
package unnamed;

public class SubLayout extends LayoutSource {
}
