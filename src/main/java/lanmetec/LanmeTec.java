/*
 * Declares six no-argument callbacks: pause, resume, init, back, next and exit.
 */
package lanmetec;

public interface LanmeTec {
	public void pause();
	public void resume();
	public void init();
	public void back();
	public void next();
	public void exit();
}
