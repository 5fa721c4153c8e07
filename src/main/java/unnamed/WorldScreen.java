package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the world (screen 4, the engine's scene): the game's maps, events and battles are
 * not in this project. It shows the party and opens the party menu with the left soft key.
 */
public final class WorldScreen extends BaseScreen {
    /** The stand-in loads no map, so there is nothing to set up or free. */
    public void init() {
    }

    public void release() {
    }

    public void update() {
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -6 && gameSystem.game.transition.isFinished())
            gameSystem.game.setScreen(Game.SCREEN_PARTY);
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 208, 208);
        g.setColor(0x205020);
        g.fillRect(0, 0, 208, 208);
        g.setColor(Draw.textColor);
        Draw.drawString(g, "World stand-in: no maps here", 4, 4);
        for (int i = 0; i < gameSystem.game.party.size(); i++) {
            Hero hero = (Hero) gameSystem.game.party.elementAt(i);
            Draw.drawString(g, hero.name + "  HP " + hero.getStat(3, 0) + "/" + hero.getStat(2, 3)
                    + "  MP " + hero.getStat(5, 0) + "/" + hero.getStat(4, 3), 4, 30 + i * 20);
        }
        Draw.drawString(g, "Left soft key: party menu", 4, 180);
    }
}
