/*
 * Lists integer attribute identifiers as compile-time constants, named for fast-scroll,
 * font-provider, font and list-layout attributes. Nothing here computes them; callers pass or
 * compare them as plain ints. Because static final int constants are inlined by the Java compiler,
 * code compiled against an old value keeps that value until it is recompiled.
 */
package unnamed;

public final class AttrIds {
    public static final int fastScrollEnabled= 2130903392;
    public static final int fastScrollHorizontalThumbDrawable= 2130903393;
    public static final int fastScrollHorizontalTrackDrawable= 2130903394;
    public static final int fastScrollVerticalThumbDrawable= 2130903395;
    public static final int fastScrollVerticalTrackDrawable= 2130903396;
    public static final int font= 2130903401;
    public static final int fontProviderAuthority= 2130903403;
    public static final int fontProviderCerts= 2130903404;
    public static final int fontProviderFetchStrategy= 2130903405;
    public static final int fontProviderFetchTimeout= 2130903406;
    public static final int fontProviderPackage= 2130903407;
    public static final int fontProviderQuery= 2130903408;
    public static final int fontStyle= 2130903409;
    public static final int fontVariationSettings= 2130903410;
    public static final int fontWeight= 2130903411;
    public static final int layoutManager= 2130903510;
    public static final int recyclerViewStyle= 2130903721;
    public static final int reverseLayout= 2130903724;
    public static final int spanCount= 2130903791;
    public static final int stackFromEnd= 2130903805;
    public static final int ttcIndex= 2130903941;
    /**
     * The entries above run in ascending value order, but this one sits last even though its value
     * is the smallest.
     */
    public static final int alpha = 2130903085;
}
