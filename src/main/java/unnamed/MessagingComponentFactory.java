/*
 * An InstanceFactory for a dependency container that chooses what to build by kind. Kind 0 builds
 * a MessagingComponent from the Context and the FirebaseAppHolder key. It also passes every
 * EventPublisher instance, a DeferredSource provider and the Executor registered under
 * blockingExecutor.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

public final class MessagingComponentFactory implements InstanceFactory
{
	public final int kind;
	public final DependencyKey blockingExecutor;
	
	
	public MessagingComponentFactory(final DependencyKey blockingExecutor, final int kind)
	{
		this.kind = kind;
		this.blockingExecutor = blockingExecutor;
	}
	
	
	@Override
	public final Object create(final DependencyContainer container)
	{
		switch(kind)
		{
			case 0:
				// blockingExecutor is used only here; the result is cast to Executor, so the
				// container must hold an Executor under that key.
				return new MessagingComponent((Context) container.get(Context.class),
				                              ((FirebaseAppHolder) container.get(FirebaseAppHolder.class)).getKey(), container.getAll(DependencyKey.of(EventPublisher.class)),
				                              container.getProvider(DeferredSource.class), (Executor) container.getByKey(blockingExecutor));
				                              
			default:
				// Any kind other than 0 gives the app's FirebaseMessaging, as the registrar's factory does.
				return container.get(FirebaseApp.class).get(FirebaseMessaging.class);
		}
	}
}
