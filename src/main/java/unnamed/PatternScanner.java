/*
 * Confirms candidate patterns from a horizontal row scan by cross-checking them vertically in a
 * BinaryImage. probeCenter receives the three horizontal run lengths and walks the column through
 * the candidate's centre to measure a vertical light-dark-light run. A vertical run that agrees
 * becomes a PatternCenter. A new centre is stored in possibleCenters and passed to the callback,
 * while a repeat of a stored centre is merged with it and returned. Both calls share the
 * stateCounts buffer, so one scanner must not probe on two threads at once.
 */
package unnamed;

import java.util.ArrayList;

public final class PatternScanner {
    public final BinaryImage image;
    /**
     * Confirmed centres from earlier probes, checked against each new one to spot repeats.
     */
    public final ArrayList possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    public final int[] stateCounts;
    public final PatternCallback resultCallback;

    public PatternScanner(BinaryImage image, int startX, int startY, int width, int height, float moduleSize, PatternCallback resultCallback) {
        this.image = image;
        this.possibleCenters = new ArrayList(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.stateCounts = new int[3];
        this.resultCallback = resultCallback;
    }

    public final boolean isRatioValid(int[] counts) {
        float moduleSize = this.moduleSize;
        // Each count must lie strictly within half a module of the module size: with moduleSize 4,
        // counts {3, 5, 4} pass (differences 1, 1 and 0, all below 2), while a count of 6 fails
        // (difference 2).
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(moduleSize - counts[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the averaged centre when the probe matches a stored one. It returns null both when
     * the probe fails and when it finds a new centre, so callers learn of new centres only through
     * the callback.
     */
    public final PatternCenter probeCenter(int row, int endX, int[] centerCounts) {
        // Extract the individual pattern counts
        int leftCount = centerCounts[0];
        int centerCount = centerCounts[1];
        int rightCount = centerCounts[2];

        int patternWidth = leftCount + centerCount + rightCount;

        // Horizontal center of the pattern
        float centerX = endX - rightCount - centerCount / 2.0f;
        int x = (int) centerX;

        // Each vertical run may grow to at most twice the horizontal centre run; a longer run
        // aborts the probe.
        int maxCount = centerCount * 2;
        BinaryImage matrix = this.image;
        int matrixHeight = matrix.height;
        int[] counts = this.stateCounts;
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;

        // Walk up through the dark center
        int i;
        // The walk starts on the scanned row itself, so the downward walk later begins at row + 1
        // to avoid counting it twice.
        for (i = row; i >= 0 && matrix.isSet(x, i); i--) {
            if (counts[1] > maxCount) {
                break;
            }
            counts[1] = counts[1] + 1;
        }
        float centerY = Float.NaN;
        // Reaching the top edge while still in the dark run leaves no light border above, so the
        // probe is rejected.
        if (i >= 0 && counts[1] <= maxCount) {
            // Continue up through the light border
            for (; i >= 0 && !matrix.isSet(x, i); i--) {
                if (counts[0] > maxCount) {
                    break;
                }
                counts[0] = counts[0] + 1;
            }
            // The upper light run may end at the image's top edge; only its length is checked.
            if (counts[0] <= maxCount) {
                // Walk down through the dark center
                int downRow;
                for (downRow = row + 1; downRow < matrixHeight && matrix.isSet(x, downRow); downRow++) {
                    if (counts[1] > maxCount) {
                        break;
                    }
                    counts[1] = counts[1] + 1;
                }
                // Reaching the bottom edge while still in the dark run rejects the probe, just as
                // the top edge does.
                if (downRow != matrixHeight && counts[1] <= maxCount) {
                    // Continue down through the light border
                    for (; downRow < matrixHeight && !matrix.isSet(x, downRow); downRow++) {
                        if (counts[2] > maxCount) {
                            break;
                        }
                        counts[2] = counts[2] + 1;
                    }
                    int bottomCount = counts[2];
                    // The vertical total must be within 40% of the horizontal width: for width 12,
                    // |v - 12| * 5 < 24 accepts a difference of 4 (20) and rejects 5 (25).
                    if (bottomCount <= maxCount
                            && Math.abs(counts[0] + counts[1] + bottomCount - patternWidth) * 5 < patternWidth * 2
                            && isRatioValid(counts)) {
                        // Measured back from where the downward walk stopped: the lower light run,
                        // then half the dark run.
                        centerY = downRow - counts[2] - counts[1] / 2.0F;
                    }
                }
            }
        }
        if (!Float.isNaN(centerY)) {
            // Estimated from the horizontal runs only, as one third of the pattern width.
            float estimatedModuleSize = (centerCounts[0] + centerCounts[1] + centerCounts[2]) / 3.0F;
            ArrayList centers = this.possibleCenters;
            for (PatternCenter center : (ArrayList<PatternCenter>) centers) {
                if (Math.abs(centerY - center.y) <= estimatedModuleSize) {
                    float centerXOfOther = center.x;
                    if (Math.abs(centerX - centerXOfOther) <= estimatedModuleSize) {
                        float otherModuleSize = center.estimatedModuleSize;
                        float diff = Math.abs(estimatedModuleSize - otherModuleSize);
                        // Sizes match when they differ by at most 1 or by no more than the stored
                        // size; otherwise the next stored centre is tried.
                        if (!(diff <= 1.0F) && !(diff <= otherModuleSize)) {
                            continue;
                        }
                        // The merged centre is returned but not stored, so possibleCenters keeps
                        // the first sighting.
                        return new PatternCenter((centerXOfOther + centerX) / 2.0F,
                                (center.y + centerY) / 2.0F, (otherModuleSize + estimatedModuleSize) / 2.0F);
                    }
                }
            }

            // Found a new point of interest
            PatternCenter center = new PatternCenter(centerX, centerY, estimatedModuleSize);
            centers.add(center);
            PatternCallback callback = this.resultCallback;
            if (callback != null) {
                callback.onPointFound(center);
            }
        }
        return null;
    }
}
