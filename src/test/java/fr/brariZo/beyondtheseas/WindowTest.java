/*
 * Checks the controls of the launcher's undecorated window: dragging with a real mouse moves it,
 * minimise iconifies it, and quit ends a separate launcher process with code 0. Tests run in
 * method-name order, so the drag happens before the window is iconified.
 */
package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 9: the undecorated window's controls. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class WindowTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
    }

    @Test
    void draggingMovesTheWindow() throws Exception {
        LauncherFrame frame = LauncherFrame.getInstance();
        Point from = frame.getLocationOnScreen();
        Robot mouse = new Robot();
        mouse.setAutoDelay(50);
        mouse.mouseMove(from.x + 10, from.y + 10);
        mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        mouse.mouseMove(from.x + 35, from.y + 25);
        mouse.mouseMove(from.x + 60, from.y + 40);
        mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The mouse ends 50 right and 30 down of where it was pressed, so the window must move by
        // that offset; Robot moves the system pointer, so this needs a real display.
        TestGame.waitFor("the window to move", () -> frame.getLocation().equals(new Point(from.x + 50, from.y + 30)));
    }

    @Test
    void minimiseIconifiesTheWindow() {
        TestGame.click(1200, 35);
        TestGame.waitFor("the window iconified", () -> LauncherFrame.getInstance().getState() == Frame.ICONIFIED);
    }

    @Test
    void quitEndsTheLauncher() throws Exception {
        // Quit is clicked in a child JVM because the launcher ends with System.exit, which here
        // would end the test run.
        Process launcher = TestGame.child(TestGame.newHome(), "1245", "30");
        assertTrue(launcher.waitFor(60, TimeUnit.SECONDS), "the launcher still runs");
        assertEquals(0, launcher.exitValue());
    }
}
