package raldera.baseclasses;

import raldera.util.io.CgpFile;

import java.io.ByteArrayOutputStream;

/**
 * The recipe file of one recipe group. It is read and written whole; ints are 4 bytes little
 * endian and strings are the terminal's Unicode strings (CgpRecipeGroup.JStrToUniStr):
 * <pre>
 * int signature, string project identifier, int languages L, int ingredient values I,
 * L group labels, L x I ingredient labels, int recipes N,
 * N offset records (CgpRecipeOffsetBuffer: access right, file offset, recipe ID),
 * at each offset: L recipe labels, then I values (one per array element of each ingredient tag)
 * </pre>
 * A missing file is an empty recipe group; a file with another signature, project identifier or
 * number of values is invalid and is neither read nor overwritten.
 */
public class CgpRecipeFile
{
    /**
     * Every public method is synchronized: they all share data and the pos cursor, and the private
     * helpers rely on the caller holding the lock.
     */
    private final String path;
    private final int signature;
    private final String projectId;
    private final CgpTag[] tags;
    private final int numValues;

    private byte[] data;          // the file as last read or written, null before the first read
    private boolean valid;
    private int langs, langID, modTime, fileSize;
    private String[] groupLabels;
    private String[][] ingredientLabels;
    private CgpRecipeOffsetBuffer recipeList;
    private int pos;              // read cursor of next() and nextInt()

    public CgpRecipeFile(String path, int signature, String projectId, CgpTag[] ingredientTags)
    {
        this.path = path;
        this.signature = signature;
        this.projectId = projectId == null ? "" : projectId;
        this.tags = ingredientTags == null ? new CgpTag[0] : ingredientTags;
        int n = 0;
        // One value per array element: tags of sizes 1 and 3 give 4 values, the count the file
        // must hold.
        for (int i = 0; i < tags.length; i++) n += tags[i].getArraySize();
        numValues = n;
    }

    /**
     * Makes langID the language of the group label and of the labels in the recipe list. The
     * file is read when reload is set or it has not been read yet; it is read whole, so every
     * part (0 the group label, 1 the recipe list, -1 all) is loaded at once.
     * @return false if the file is invalid
     */
    public synchronized boolean openFileAndLoadData(int langID, int part, boolean reload)
    {
        this.langID = langID;
        // part is not used. The loop below then takes each recipe's label in lang(langID), which
        // is 0 for a language the file lacks.
        if (reload || data == null) read();
        for (int i = 0; i < recipeList.getRecordNumber(); i++)
        {
            CgpRecipeOffsetBuffer.RecipeInfo info = recipeList.getOffsetInfoByIndex(i);
            pos = info.offset;
            for (int l = lang(langID); l > 0; l--) next();
            info.recipeLabel = next();
        }
        return valid;
    }

    /** Reads the file; a missing file gives an empty group with default labels. */
    private void read()
    {
        CgpFile file = new CgpFile(path, false);
        // Recorded before reading so hasFileChanged compares against the file this read saw.
        modTime = file.getModificationTime();
        fileSize = file.getFileSize();
        // data is never null after this, so load() does not read the file again.
        data = new byte[0];
        valid = true;
        // A missing or empty file is valid and has at least one language.
        langs = Math.max(1, CgpLanguageMgr.languageMgr.getUserApplicationLanguageElements());
        recipeList = new CgpRecipeOffsetBuffer();
        recipeList.setData(data);
        if (file.exists() && fileSize > 0)
        {
            byte[] b = new byte[fileSize];
            valid = file.open() && file.read(b, 0, b.length) == b.length;
            file.close();
            data = b;
            try
            {
                pos = 0;
                valid = valid && nextInt() == signature && next().equals(projectId);
                int l = nextInt();
                if (valid && l > 0 && nextInt() == numValues)
                {
                    langs = l;
                    readLabels();
                    int n = nextInt();
                    // Each offset record takes 10 bytes, e.g. 3 recipes give a 30-byte table. A
                    // negative count or a table past the end throws and ends up in the catch.
                    byte[] table = new byte[n * 10];
                    System.arraycopy(data, pos, table, 0, table.length);
                    recipeList.setData(table);
                    for (int i = 0; i < n; i++)
                    {
                        pos = recipeList.getOffsetInfoByIndex(i).offset;
                        // Each record must end inside the file: langs labels, then numValues
                        // values.
                        for (int k = langs + numValues; k > 0; k--) next();
                        valid = valid && pos <= data.length;
                    }
                    if (valid) return;
                }
            }
            catch (RuntimeException e)
            {
                // A short or damaged file is invalid.
            }
            valid = false;
            // An invalid file shows no recipes and default labels, and saveRecipe and deleteRecipe
            // refuse it.
            recipeList.setData(new byte[0]);
        }
        defaultLabels();
    }

    private final void readLabels()
    {
        groupLabels = new String[langs];
        ingredientLabels = new String[langs][numValues];
        for (int l = 0; l < langs; l++) groupLabels[l] = next();
        for (int l = 0; l < langs; l++)
            for (int i = 0; i < numValues; i++) ingredientLabels[l][i] = next();
    }

    /** The group label is the name of the group's folder, the ingredient labels the tag names. */
    private final void defaultLabels()
    {
        java.io.File dir = new java.io.File(path).getParentFile();
        String name = dir == null ? "" : dir.getName();
        groupLabels = new String[langs];
        ingredientLabels = new String[langs][numValues];
        for (int l = 0; l < langs; l++)
        {
            groupLabels[l] = name;
            int k = 0;
            for (int i = 0; i < tags.length; i++)
                for (int e = 0; e < tags[i].getArraySize(); e++)
                    ingredientLabels[l][k++] = tags[i].getArraySize() == 1 ? tags[i].getName() : tags[i].getName() + "[" + e + "]";
        }
    }

    private final void load()
    {
        if (data == null) openFileAndLoadData(langID, -1, false);
    }

    /** The index of a language that the file holds: langID, or 0 if it holds no such language. */
    private final int lang(int langID)
    {
        return (langID >= 0 && langID < langs) ? langID : 0;
    }

    private final String next()
    {
        String s = CgpRecipeGroup.UniStrToJStr(data, pos);
        // Two bytes per character plus a two-byte terminator: "abc" moves pos by 8.
        pos += (s.length() + 1) * 2;
        return s;
    }

    private final int nextInt()
    {
        // Little endian: bytes 01 02 00 00 give 513. Reading past the end throws.
        int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
        pos += 4;
        return v;
    }

    private static void put(ByteArrayOutputStream out, String s)
    {
        // A string ends at its first NUL in the file, so the rest is not written.
        if (s == null) s = "";
        if (s.indexOf('\0') >= 0) s = s.substring(0, s.indexOf('\0'));
        byte[] b = new byte[(s.length() + 1) * 2];
        CgpRecipeGroup.JStrToUniStr(s, b, 0);
        out.write(b, 0, b.length);
    }

    private static void putInt(ByteArrayOutputStream out, int v)
    {
        // write(int) keeps the low 8 bits, so the bytes go out low first, as nextInt reads them.
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    public synchronized String getRecipeGroupLabel()
    {
        load();
        return groupLabels[lang(langID)];
    }

    /** The labels of a recipe, one per language, or null if there is no such recipe. */
    public synchronized String[] getRecipeLabels(int recipeID)
    {
        load();
        CgpRecipeOffsetBuffer.RecipeInfo info = recipeList.getOffsetInfoByID(recipeID);
        if (info == null) return null;
        pos = info.offset;
        String[] labels = new String[langs];
        for (int l = 0; l < langs; l++) labels[l] = next();
        return labels;
    }

    /** The labels of all recipes for a language, in the order of the recipe list. */
    public synchronized String[] getAllRecipeLabelsForLanguage(int langID)
    {
        load();
        // Unlike the other label getters, a language the file lacks gives null instead of language
        // 0.
        if (langID < 0 || langID >= langs) return null;
        String[] labels = new String[recipeList.getRecordNumber()];
        for (int i = 0; i < labels.length; i++)
        {
            pos = recipeList.getOffsetInfoByIndex(i).offset;
            for (int l = 0; l < langID; l++) next();
            labels[i] = next();
        }
        return labels;
    }

    /** The labels of the ingredient values (one per array element) for a language. */
    public synchronized String[] getIngredientLabels(int langID)
    {
        load();
        return ingredientLabels[lang(langID)].clone();
    }

    /** The lowest recipe ID that is not in use, or -1 if all are. */
    public synchronized int getNewRecipeID()
    {
        load();
        for (int id = 1; id <= CgpBaseRecipeGroup.MAX_RECIPE_ID; id++)
            if (recipeList.getOffsetInfoByID(id) == null) return id;
        return -1;
    }

    public synchronized CgpRecipeOffsetBuffer getRecipeList()
    {
        load();
        return recipeList;
    }

    /** The access right saved with a recipe, or -1 if there is no such recipe. */
    public synchronized int getAccessRightForRecipe(int recipeID)
    {
        load();
        CgpRecipeOffsetBuffer.RecipeInfo info = recipeList.getOffsetInfoByID(recipeID);
        return info == null ? -1 : info.accessRight;
    }

    /**
     * Writes the values of a recipe into the ingredient tags, which then have good quality.
     * @return false if there is no such recipe
     */
    public synchronized boolean getRecipeData(int recipeID, CgpTag[] tagList)
    {
        load();
        CgpRecipeOffsetBuffer.RecipeInfo info = recipeList.getOffsetInfoByID(recipeID);
        if (info == null || tagList == null) return false;
        pos = info.offset;
        for (int l = 0; l < langs; l++) next();
        for (int i = 0; i < tagList.length; i++)
        {
            for (int e = 0; e < tagList[i].getArraySize(); e++) tagList[i].write(next(), e);
            updateTagDataQuality(tagList[i], 0);
        }
        return true;
    }

    public static void updateTagDataQuality(CgpTag tag, int quality)
    {
        if (tag != null) tag.setTagQuality(quality);
    }

    /** True if the file on disk is no longer the one last read or written. */
    public synchronized boolean hasFileChanged()
    {
        load();
        CgpFile file = new CgpFile(path, false);
        // modTime and fileSize come from the last read, which every write also ends with.
        return file.getModificationTime() != modTime || file.getFileSize() != fileSize;
    }

    /**
     * Saves the values of the ingredient tags as a recipe, replacing one with the same ID. A new
     * recipe without labels is labelled with its ID; an existing one keeps its labels.
     * @param langID language of the labels in the recipe list afterwards
     * @return 0, or ERROR_INVALID_RECIPE for an ID out of range, ERROR_INVALID_FILE if the file is
     * invalid or cannot be written
     */
    public synchronized int saveRecipe(int recipeID, int accessRight, int langID, CgpTag[] tagList, String[] labels)
    {
        load();
        if (recipeID < CgpBaseRecipeGroup.MIN_RECIPE_ID || recipeID > CgpBaseRecipeGroup.MAX_RECIPE_ID || tagList == null)
            return CgpBaseRecipeGroup.ERROR_INVALID_RECIPE;
        if (!valid) return CgpBaseRecipeGroup.ERROR_INVALID_FILE;
        if (labels == null) labels = getRecipeLabels(recipeID);
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        for (int l = 0; l < langs; l++)
            put(rec, labels == null ? Integer.toString(recipeID) : labels[l < labels.length ? l : 0]);
        for (int i = 0; i < tagList.length; i++)
            for (int e = 0; e < tagList[i].getArraySize(); e++) put(rec, tagList[i].getStringValue(e));
        // Set before write, since write reloads the recipe list in this language.
        this.langID = langID;
        return write(recipeID, rec.toByteArray(), accessRight) ? 0 : CgpBaseRecipeGroup.ERROR_INVALID_FILE;
    }

    /** Removes a recipe from the file; false if there is no such recipe or the file is invalid. */
    public synchronized boolean deleteRecipe(int recipeID)
    {
        load();
        return valid && recipeList.getOffsetInfoByID(recipeID) != null && write(recipeID, null, 0);
    }

    /**
     * Writes the file again with the record of recipeID replaced by record (appended if new), or
     * left out if record is null, then reads it back.
     */
    private final boolean write(int recipeID, byte[] record, int accessRight)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream recs = new ByteArrayOutputStream();
        CgpRecipeOffsetBuffer table = new CgpRecipeOffsetBuffer();
        table.setData(new byte[0]); // an empty table, as after the last recipe is deleted
        // The header uses the labels held now, so the first save of a missing file writes the
        // default labels.
        putInt(out, signature);
        put(out, projectId);
        putInt(out, langs);
        putInt(out, numValues);
        for (int l = 0; l < langs; l++) put(out, groupLabels[l]);
        for (int l = 0; l < langs; l++)
            for (int i = 0; i < numValues; i++) put(out, ingredientLabels[l][i]);
        int n = recipeList.getRecordNumber();
        boolean replaced = false;
        // The loop runs to n inclusive so a record with a new ID can be appended after all kept
        // ones.
        for (int i = 0; i <= n; i++)
        {
            CgpRecipeOffsetBuffer.RecipeInfo old = recipeList.getOffsetInfoByIndex(i);
            CgpRecipeOffsetBuffer.RecipeInfo info = table.new RecipeInfo();
            info.offset = recs.size();
            // Other recipes are copied byte for byte; their length is found by skipping langs +
            // numValues strings.
            if (old != null && old.recipeID != recipeID)
            {
                pos = old.offset;
                for (int k = langs + numValues; k > 0; k--) next();
                recs.write(data, old.offset, pos - old.offset);
                info.recipeID = old.recipeID;
                info.accessRight = old.accessRight;
            }
            else if (record != null && !replaced)
            {
                // The first record with this ID is replaced in place; further ones with the same
                // ID are dropped, and a delete drops them all.
                replaced = true;
                recs.write(record, 0, record.length);
                info.recipeID = recipeID;
                info.accessRight = accessRight;
            }
            else continue;
            table.addNewOffsetRecord();
            table.setOffsetInfoForIndex(table.getRecordNumber() - 1, info);
        }
        // The offsets above count from the first record; they are moved past the header and table.
        int base = out.size() + 4 + 10 * table.getRecordNumber();
        for (int i = 0; i < table.getRecordNumber(); i++) table.getOffsetInfoByIndex(i).offset += base;
        putInt(out, table.getRecordNumber());
        byte[] t = table.getRecipeOffsetData();
        out.write(t, 0, t.length);
        byte[] r = recs.toByteArray();
        out.write(r, 0, r.length);
        byte[] b = out.toByteArray();

        CgpFile file = new CgpFile(path, false);
        new CgpFile(file.fileDir).mkdirs();
        boolean ok = file.create() && file.write(b, b.length);
        file.close();
        // Reloaded even when writing failed, so memory matches what is on disk.
        openFileAndLoadData(langID, -1, true);
        return ok;
    }
}
