/*
 * Turns rows of column strings into text, with header and footer.
 */
package raldera.macroobjects;

public interface IgpColumnFormatter
{

  String headerFormat();
  String format( String[] s );
  String footerFormat();
}
