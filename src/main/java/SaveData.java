/*
 * Keeps the game's settings and career progress and stores them in one RMS record as a flat byte
 * buffer. The constructor fills every field with defaults, then load either parses the stored
 * record over them or, when none can be read, writes the defaults as the first record. save and
 * load walk the same field order through the shared cursor data_ptr, with little-endian helpers,
 * so a field added to one must be added to the other at the same position.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData {

    /**
     * Energy thresholds for the four tiers, indexed like tierLocked; the last value is also the
     * cap applied in addEnergy.
     */
    public static final char energy_levels[] = {
        100, 200, 300, 400
    };
    public char energy;
    public byte exhibitionWrestler;
    public byte careerWrestler;
    public byte opponentWrestler;
    public byte customHeadSprite;
    public boolean[] wrestlerLocked;
    public byte paletteOffset;
    public String playerName;
    public byte language;
    public boolean soundOn;
    public boolean tutorialDone;
    public int customHeadOffset;
    public boolean[] tierLocked;
    public byte matchesPlayed;
    public char lastEnergyGain;
    public boolean customWrestler;
    public byte[] paletteData;

    public SaveData(WrestlerCanvas screen) {
        this.screen = screen;
        data = new byte[2048];
        setDefaults();
        load();
    }

    /**
     * Adds e, clamps the total to 400 and unlocks each tier whose threshold the new total reaches;
     * this method only clears locks. Example: 250 plus 60 gives 310, clearing tiers 0, 1 and 2
     * while tier 3 stays locked.
     */
    public final void addEnergy(char e) {
        energy += e;

        if (energy > energy_levels[3]) {
            energy = energy_levels[3];
        }
        //clear the entries whose energy threshold has been reached
        for (int i = 0; i < tierLocked.length; i++) {
            if (energy >= energy_levels[i]) {
                tierLocked[i] = false;
            }
        }
    }

    private boolean readBoolean() {

        return readByte() == (byte) 1 ? true : false;

    }

    /**
     * Pre-increments the cursor, so reading starts at index 0 only because loadRecord sets
     * data_ptr to -1 first.
     */
    private byte readByte() {

        return data[++data_ptr];

    }

    private char readChar() {
        return (char) ((readByte() & 0xFF) | ((readByte() << 8) & 0xFF00));

    }

    private void load() {
        // When loadRecord returns false it has already reset and saved the defaults, so the fields
        // are left as they are.
        if (loadRecord()) {
            language = readByte();
            soundOn = readBoolean();
            tutorialDone = readBoolean();

            wrestlerLocked = new boolean[14];
            for (int i = 0; i < wrestlerLocked.length; ++i) {
                wrestlerLocked[i] = readBoolean();
            }
            tierLocked = new boolean[4];
            for (int i = 0; i < tierLocked.length; ++i) {
                tierLocked[i] = readBoolean();
            }
            // Energy is stored in tens, so the units digit is lost on a round trip: 255 is saved
            // as 25 and loads back as 250.
            energy = (char) (10 * readChar());
            matchesPlayed = readByte();
            careerWrestler = readByte();
            customWrestler = readBoolean();
            paletteData = new byte[853];
            for (int i = 0; i < paletteData.length; ++i) {
                paletteData[i] = readByte();
            }
            customHeadSprite = readByte();
            customHeadOffset = readInt();
            playerName = readString();
        }




    }

    private int readInt() {
        return ((readByte() & 0x000000FF) | ((readByte() << 8) & 0x0000FF00) | ((readByte() << 16) & 0x00FF0000) | ((readByte() << 24) & 0xFF000000));

    }

    /**
     * Replaces the working buffer with record 1, which saveRecord creates as the first record of a
     * freshly recreated store. Any failure, including a missing store, resets to defaults and
     * saves them so the next start finds a record.
     */
    private boolean loadRecord() {
        data_ptr = -1;
        try {
            recordStore = RecordStore.openRecordStore("WWE_RAW_RMS", false);
            data = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            recordStore = null;
            return true;
        } catch (Exception e) {
            //no saved record yet: fall through and write the defaults
        }

        setDefaults();
        save();
        return false;

    }

    private String readString() {
        char[] s = new char[readInt()];
        for (int i = 0; i < s.length; ++i) {
            s[i] = readChar();
        }
        return new String(s);
    }

    /**
     * Restores career progress to a fresh start: 100 energy with only the first tier open and a
     * palette rebuilt from the bundled resource. Language, sound and wrestler locks are untouched.
     */
    public final void resetProgress() {
        energy = energy_levels[0];
        lastEnergyGain = 0;

        careerWrestler = 99;

        matchesPlayed = 0;

        tierLocked = new boolean[4];
        for (int i = 0; i < tierLocked.length; ++i) {
            tierLocked[i] = true;
        }
        tierLocked[0] = false;

        //the career wrestler is not the created one
        customWrestler = false;

        customHeadSprite = 99;
        customHeadOffset = 99;
        playerName = "PLAYER";

        paletteData = new byte[853];
        paletteData = screen.loadResource(paletteData, false, 4, 4, "/WWE_PAL.spg");
        // Overwrites the palette's first four bytes with screen.decodedLength, low byte first.
        int v = screen.decodedLength;
        for (int x = 0; x < 4; x++) {
            paletteData[x] = (byte) ((v >> (x * 8)) & 0xFF);
        }
        //locate the "PLTE" chunk and remember where its data starts
        for (int x = 0; x < paletteData.length; x++) {
            // If no chunk matches, paletteOffset keeps its previous value. It is not part of the
            // saved layout, so after a load it still comes from the resource palette read during
            // setDefaults.
            if (paletteData[x] == 0x50 && paletteData[x + 1] == 0x4C && paletteData[x + 2] == 0x54 && paletteData[x + 3] == 0x45) {
                paletteOffset = (byte) (x + 4);
                break;
            }
        }


    }

    public final void setDefaults() {
        language = 99;

        soundOn = true;
        tutorialDone = true;

        // Ids 11 to 13 keep the array's default false and start unlocked, as do ids 0 and 1 once
        // cleared below.
        wrestlerLocked = new boolean[14];
        // lock the wrestlers a career win unlocks (ids 0 to 10); the divas are never career opponents
        for (int i = 0; i < 11; ++i) {
            wrestlerLocked[i] = true;
        }

        wrestlerLocked[0] = false;
        wrestlerLocked[1] = false;

        resetProgress();

        //no opponent and no exhibition wrestler chosen yet
        opponentWrestler = 99;
        exhibitionWrestler = 99;
    }

    private void writeBoolean(boolean b) {
        writeByte((byte) (b ? 1 : 0));
    }

    private void writeByte(byte b) {
        data[data_ptr++] = b;
    }

    private void writeChar(char c) {
        writeByte((byte) (c & 0xFF));
        writeByte((byte) ((c & 0xFF00) >> 8));
    }

    public final void save() {

        // Writing post-increments from 0 while reading pre-increments from -1, so both touch the
        // same indices. With the default name the fields take 900 bytes: 884 fixed plus a 4-byte
        // length and 12 bytes for "PLAYER".
        data_ptr = 0;

        writeByte(language);

        writeBoolean(soundOn);
        writeBoolean(tutorialDone);

        for (int i = 0; i < wrestlerLocked.length; ++i) {
            writeBoolean(wrestlerLocked[i]);
        }

        for (int i = 0; i < tierLocked.length; ++i) {
            writeBoolean(tierLocked[i]);
        }
        writeChar((char) (energy / 10));
        writeByte(matchesPlayed);
        writeByte(careerWrestler);

        writeBoolean(customWrestler);
        if (paletteData == null) {
            paletteData = new byte[853];
        }
        for (int i = 0; i < paletteData.length; ++i) {
            writeByte(paletteData[i]);
        }
        writeByte(customHeadSprite);

        writeInt(customHeadOffset);
        writeString(playerName);

        saveRecord();

    }

    private void writeInt(int i) {
        writeByte((byte) (i & 0x000000FF));
        writeByte((byte) ((i & 0x0000FF00) >> 8));
        writeByte((byte) ((i & 0x00FF0000) >> 16));
        writeByte((byte) ((i & 0xFF000000) >> 24));
    }

    /**
     * Deletes and recreates the whole store so the buffer becomes record 1 again; a failed delete,
     * as when no store exists yet, is only logged. The full buffer is written, including bytes
     * past the last field.
     */
    private void saveRecord() {
        try {
            RecordStore.deleteRecordStore("WWE_RAW_RMS");
        } catch (Exception e) {
            System.out.println("DELETE: " + e);
        }

        try {

            recordStore = RecordStore.openRecordStore("WWE_RAW_RMS", true);
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            System.out.println("SAVE: " + e);
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeError) {
            }
            recordStore = null;
        }
    }

    private void writeString(String s) {
        char[] c = s.toCharArray();
        writeInt(c.length);
        for (int i = 0; i < c.length; ++i) {
            writeChar(c[i]);
        }
    }
    private byte[] data;
    private int data_ptr;
    private RecordStore recordStore;
    private WrestlerCanvas screen;
}
