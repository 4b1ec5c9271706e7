/*
 * Plain data holder for a fragment transaction: its TransactionOp entries plus back-stack naming,
 * breadcrumbs and shared-element names.
 */
package unnamed;

import java.util.ArrayList;

/** A fragment transaction: its ops (TransactionOp) and back-stack details. */
public class TransactionRecord {
    /**
     * Starts as an empty list, while the two shared-element name lists stay null until assigned.
     */
    public ArrayList ops = new ArrayList();
    public boolean addToBackStack;
    public int transition;
    public String name;
    public int breadCrumbTitleRes;
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbTitleText;
    public int transitionStyle;
    public CharSequence breadCrumbShortTitleText;
    public ArrayList sharedElementSourceNames;
    public ArrayList sharedElementTargetNames;
    public boolean reorderingAllowed;
}
