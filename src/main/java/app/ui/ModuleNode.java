package app.ui;

/** A group that is always a leaf. */
public class ModuleNode extends Group {

    /** Constructs a module and warns if its name is not valid.
     *
     */
    public ModuleNode(Session hub, String course) {
        super(hub, course, "");

        if (!isValidName(course)) {
            Log.warn(message, (Object) course);
        }
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    private static final String message;
    static {
        // Restores the masked string: each char is XORed with the key and a mask cycling over seven values.
        char [] schars = "".toCharArray();
        int i = 0;
        if (schars.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 67;
                break;
            case 1:
                mask = 7;
                break;
            case 2:
                mask = 86;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 39;
                break;
            case 5:
                mask = 87;
                break;
            default:
                mask = 34;
                break;
            }
            schars[i] = (char) (schars[i] ^ (81 ^ mask));
            i++;
        } while (i < schars.length);
        message = new String(schars).intern();
    }
}
