/*
 * Sorts BoundedItems into reading order by comparing bounds top first, then left, then bottom,
 * then right. The horizontal comparisons flip when rightToLeft is set. Both Rect fields are reused
 * on every call, so one comparator must not be shared across threads.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

/** Comparator to sort forward reading order when traversing. */
public final class ReadingOrderComparator implements Comparator 
{
	public final Rect firstRect;
	public final Rect secondRect;
	
	public final boolean rightToLeft;
	public final FocusNavigator navigator;
	
	
	public ReadingOrderComparator(final FocusNavigator navigator, final boolean rightToLeft)
	{
		this.firstRect = new Rect();
		this.secondRect = new Rect();
		
		this.rightToLeft = rightToLeft;
		this.navigator = navigator;
	}
	
	
	@Override
	public final int compare(final Object a, final Object b)
	{
		// Each call overwrites the shared rectangles with the items' current bounds instead of
		// allocating new ones.
		final Rect rectOnA = firstRect;
		((BoundedItem) a).getBounds(rectOnA);
		
		final Rect rectOnB = secondRect;
		((BoundedItem) b).getBounds(rectOnB);

		if(rectOnA.top < rectOnB.top)
		{
			return -1;
		}
		else if(rectOnA.top > rectOnB.top)
		{
			return 1;
		}
		else if(rectOnA.left < rectOnB.left)
		{
			// With equal tops, a lower left edge comes first in left-to-right order and last in
			// right-to-left order: A at left 5 and B at left 20 give -1 normally and 1 when
			// rightToLeft is set.
			return rightToLeft ? 1 : -1;
		}
		else if(rectOnA.left > rectOnB.left)
		{
			return rightToLeft ? -1 : 1;
		}
		else if(rectOnA.bottom < rectOnB.bottom)
		{
			return -1;
		}
		else if(rectOnA.bottom > rectOnB.bottom)
		{
			return 1;
		}
		else if(rectOnA.right < rectOnB.right)
		{
			return rightToLeft ? 1 : -1;
		}
		else if(rectOnA.right > rectOnB.right)
		{
			return rightToLeft ? -1 : 1;
		}
		else
		{
			// Items with identical bounds compare equal, so a stable sort keeps their input order.
			return 0;
		}
	}
}
