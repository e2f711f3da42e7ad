package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** Častice: poloha, rýchlosť (x10), zrýchlenie, veľkosť, farba alebo snímok sprajtu, život; x -1979 je voľná. */
final class ParticleSystem
{
	private static final int COUNT = 64;

	int[] x, y, vx, vy, ax, ay, size, color, frame, life;

	Sprite[] sprite;

	/** Častice nepadnú nižšie */
	int floorY;

	void init() {
		x = new int[COUNT];
		y = new int[COUNT];
		vx = new int[COUNT];
		vy = new int[COUNT];
		ax = new int[COUNT];
		ay = new int[COUNT];
		size = new int[COUNT];
		color = new int[COUNT];
		frame = new int[COUNT];
		life = new int[COUNT];
		sprite = new Sprite[COUNT];
		IntArrays.clear(x);
		floorY = Integer.MAX_VALUE;
	}

	/** @return index novej častice alebo -1, ak nie je voľná */
	int spawn(int px, int py, int speedX, int speedY, int accX, int accY, int particleSize, int rgb, int spriteFrame) {
		for (int i = COUNT - 1; i >= 0; i--) {
			if (x[i] == -1979) {
				x[i] = px;
				y[i] = py;
				vx[i] = speedX;
				vy[i] = speedY;
				ax[i] = accX;
				ay[i] = accY;
				size[i] = particleSize;
				color[i] = rgb;
				frame[i] = spriteFrame;
				life[i] = 20;
				sprite[i] = null;
				return i;
			}
		}
		return -1;
	}

	/** Rozletí osem častíc zo sprajtu s do strán a nahor. */
	void burst(int px, int py, Sprite s) {
		for (int k = 0; k < 8; k++) {
			int i = spawn(px, py, GameUtils.randomSpread(40), -GameUtils.random(60), 0, 6, 4, 16777215, GameUtils.random(s.getRawFrameCount()));
			if (i != -1) {
				sprite[i] = s;
			}
		}
	}

	/** Posunie a nakreslí živé častice. */
	void paint(Graphics graphics) {
		for (int i = COUNT - 1; i >= 0; i--) {
			if (x[i] == -1979) {
				continue;
			}
			if (life[i]-- <= 0) {
				x[i] = -1979;
				continue;
			}
			x[i] += vx[i] / 10;
			y[i] = Math.min(y[i] + vy[i] / 10, floorY);
			vx[i] += ax[i];
			vy[i] += ay[i];
			int half = size[i] / 2;
			if (sprite[i] != null) {
				sprite[i].setFrame(frame[i]);
				sprite[i].setPosition(x[i] - sprite[i].getWidth() / 2, y[i] - sprite[i].getHeight() / 2);
				sprite[i].paint(graphics);
			} else {
				graphics.setColor(color[i]);
				graphics.fillRect(x[i] - half, y[i] - half, size[i], size[i]);
			}
		}
	}
}
