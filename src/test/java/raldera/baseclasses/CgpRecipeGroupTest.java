package raldera.baseclasses;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import raldera.tags.CgpFloatTag;
import raldera.tags.CgpIntTag;
import raldera.tags.CgpStringTag;
import standin.Menu;

/** Recipes of a group that CgpRecipeGroupFactory makes, kept in its recipe file on the stand-in. */
class CgpRecipeGroupTest
{
	/**
	 * Shared by both tests; a value written in one stays in the tag for the other.
	 */
	static CgpTag speeds, name, weight;

	@BeforeAll
	static void start() throws Exception
	{
		Menu.start(1); // the terminal's system tags and languages
		// the last ids of the menu's tag table (210 + 31 system tags), which its panels leave free
		speeds = new CgpIntTag("Speeds", 2, 239, false, 0, false);
		name = new CgpStringTag("Name", 240, false, "", 20, false);
		weight = new CgpFloatTag("Weight", 1, 238, false, 0, false);
	}

	/** A group object of its own, which reads the group's file afresh. */
	static CgpRecipeGroup group(String folder)
	{
		CgpRecipeGroup g = (CgpRecipeGroup) CgpRecipeGroupFactory.createRecipeGroup(1, folder, 7, "test", 0, 100);
		g.setIngredientTags(new CgpTag[] { speeds, name, weight }, new CgpTag[] { speeds, name, weight });
		return g;
	}

	@Test
	void savesListsLoadsAndDeletesRecipes()
	{
		CgpRecipeGroup g = group("Mix");
		speeds.write(5, 0);
		speeds.write(-6, 1);
		name.write("Crème");
		weight.write(2.5f);
		// 0 is success; a recipe that is not there gives 4, as the other test shows.
		assertEquals(0, g.saveRecipe(1, 0, 0, 0));
		speeds.write(7, 1);
		// Only speeds[1] changes, so the second recipe keeps speeds[0] = 5.
		name.write("");
		weight.write(0f);
		assertEquals(0, g.saveRecipe(2, 0, 0, 0));
		// Listed by a new group object, so the recipes must have reached the file.
		CgpBaseRecipeGroup.LabelAndIDData list = group("Mix").getRecipeList(0, 0);
		assertArrayEquals(new int[] { 1, 2 }, list.ids);
		assertArrayEquals(new String[] { "1", "2" }, list.labels); // a new recipe is labelled with its ID

		g = group("Mix");
		assertEquals(0, g.selectRecipe(1, 0));
		assertEquals(5, speeds.getIntValue(0));
		assertEquals(-6, speeds.getIntValue(1));
		assertEquals("Crème", name.getStringValue());
		assertEquals(2.5f, weight.getFloatValue(0));
		assertEquals(0, g.deleteRecipe(2, 0));
		assertArrayEquals(new int[] { 1 }, group("Mix").getRecipeList(0, 0).ids);
		assertEquals(0, g.deleteRecipe(1, 0)); // the last one
		assertEquals(0, group("Mix").getRecipeList(0, 0).ids.length);
	}

	@Test
	void refusesARecipeThatIsNotThere()
	{
		// It has its own folder, so the recipes of the other test, which JUnit may run first or
		// later, are not seen.
		CgpRecipeGroup g = group("Empty");
		speeds.write(9, 0);
		assertEquals(4, g.selectRecipe(3, 0));
		assertEquals(4, g.deleteRecipe(3, 0));
		assertEquals(9, speeds.getIntValue(0));
		assertEquals(0, g.getRecipeList(0, 0).ids.length);
	}
}
