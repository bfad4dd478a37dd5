/*
 * Callbacks for reporting the selected page and updating a display with two strings.
 */
package interfaces;

public interface ProgramacaoActivityInterface {

    void updatePageSelected(int page);

    void updateDisplay(String string, String valReturnSecond);
}
