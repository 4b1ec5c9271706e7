/*
 * A BaseTransition whose kind is 2 for a SubLayout source and 3 otherwise. finish records a status
 * and notifies each listener, passing the listener itself to update.
 */
package unnamed;

public class CompletionTracker extends BaseTransition
{
	public int pendingCount;
	
	
	public CompletionTracker(final LayoutSource engine)
	{
		super(engine);
		if(engine instanceof SubLayout)
		{
			kind = 2;	
		}
		else
		{
			kind = 3;
		}
	}
	
	
	@Override
	public final void finish(final int status)
	{
		// Only the first finish takes effect; later calls keep the first status and do not notify
		// listeners again.
		if(finished)
		{
			return;
		}
		
		finished = true;
		this.status = status;
		for(final Listener listener : listeners)
		{
			listener.update(listener);	
		}
	}
}
