/*
 * A value pair of a CacheKey and a FeatureFlag. equals compares both fields through
 * StringResources.areEqual, hashCode combines both, and toString prints them by name through
 * FieldStringBuilder.
 */
package unnamed;

import java.util.Arrays;

/** Key and feature pair. */
public final class KeyFeaturePair
{
	public final CacheKey key;
	public final FeatureFlag feature;
	
	
	public KeyFeaturePair(final CacheKey key, final FeatureFlag feature)
	{
		this.key = key;
		this.feature = feature;
	}
	
	
	@Override
	public boolean equals(final Object o)
	{
		if (o == null || !(o instanceof KeyFeaturePair)) return false;
		final KeyFeaturePair other = (KeyFeaturePair) o;
		return StringResources.areEqual(key, other.key) && StringResources.areEqual(feature, other.feature);
	}
	
	
	@Override
	public int hashCode()
	{
		// Arrays.hashCode maps a null element to 0, so either field may be null without an
		// exception.
		return Arrays.hashCode(new Object[] { key, feature });
	}
	
	
	@Override
	public String toString()
	{
		final FieldStringBuilder builder = new FieldStringBuilder(this);
		builder.add("key", key);
		builder.add("feature", feature);
		return builder.toString();
	}
}
