/*
 * Records a RatingLevel for a Person in the owning SchemaLoader's model event bus. The key
 * combines this writer's cache Group with whichever target the Assignment currently supplies: an
 * Item2 goes to the field ratings and a Topic goes to the method ratings. The constructor fixes
 * the owner, cache and key provider, but put3 reads the provider again on every call.
 */
package app.ui;

class CacheEntryWriter {
    Group cache;
    Assignment keyProvider;
    final SchemaLoader owner;
    CacheEntryWriter (SchemaLoader f, Group c, Assignment ke) {
        this.owner = f;
        cache = c;
        keyProvider = ke;
    }
    
    // writes to the field cache or the link cache, depending on the key provider
    public void put3 (Person n, RatingLevel v) {
        // The start marker decides whether put3 stops after a put. When it is non-null, an
        // item-keyed put returns before the topic is checked, and a topic-keyed put returns before
        // the log call. When it is null, execution falls through every later step.
        final String sid = AppContext.getStartMarker();
        Item2 ff = keyProvider.getItem();
        Topic lf = keyProvider.getTopic();
    
        if (ff != null) {
            SchemaLoader.modelOf(owner).getEventBus().getFieldRatings().put (new FieldKey (cache, n, ff), v);
            if (sid != null)
                return;
        }
        // put in specific cache
        if (lf != null) {
            SchemaLoader.modelOf(owner).getEventBus().getMethodRatings().put (new Binding2 (cache, n, lf), v);
            if (sid != null)
                return;
        }
        Log.log(__logMessage, keyProvider);
    }
    
    private static final String __logMessage;
    static {
        // Each char is XORed with 100 ^ a mask that cycles with the position modulo 7, and the
        // result is interned once at class load.
        char[] chs = "".toCharArray();
        int __i = 0;
        if (chs.length > 0) do {
            int s;
            switch (__i % 7) {
                case 0:
                    s = 80;
                    break;
                case 1:
                    s = 85;
                    break;
                case 2:
                    s = 124;
                    break;
                case 3:
                    s = 111;
                    break;
                case 4:
                    s = 13;
                    break;
                case 5:
                    s = 43;
                    break;
                default:
                    s = 64;
                    break;
            }
            chs[__i] = (char) (chs[__i] ^ (100 ^ s));
            __i++;
        } while (__i < chs.length);
        __logMessage = (new String (chs)).intern();
    }
}
