import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Each test starts the real sketch in its window (an X display is needed), stops its loop, then
 * sends the mouse through the sketch's own event path and runs frames one at a time.
 */
public class snownotest {
	
	snowno sketch;
	
	@Before
	public void start() throws Exception {
		sketch=new snowno();
		PApplet.runSketch(new String[] {"snowno"}, sketch);
		long until=System.currentTimeMillis()+20000;
		// Waiting past the first drawn frame makes sure setup has run before the loop is stopped.
		while(sketch.frameCount<2) {
			assertTrue("the sketch did not start", System.currentTimeMillis()<until);
			Thread.sleep(10);
		}
		// From here frames only advance through frames(n).
		sketch.noLoop();
		Thread.sleep(100);//let the frame under way end
	}
	
	@After
	public void stop() {
		sketch.noLoop();
		// Closing the window keeps windows from piling up across tests.
		if(sketch.frame!=null) sketch.frame.dispose();
	}
	
	void frames(int n) throws Exception {
		for(int i=0;i<n;i++) {
			int f=sketch.frameCount;
			long until=System.currentTimeMillis()+5000;
			sketch.redraw();
			// A frame is done once frameCount moves, and each one must come within 5 seconds.
			while(sketch.frameCount==f) {
				assertTrue("the sketch stopped drawing", System.currentTimeMillis()<until);
				Thread.sleep(2);
			}
		}
	}
	
	//with the loop stopped, the sketch takes the event at once
	void mouse(int action, int x, int y) {
		sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
	}
	
	//a live snowman with its middle at x=100, moving by speed in the next frame
	snowno.snowman man(float speed) {
		snowno.snowman sn=sketch.new snowman();
		float d=100-sn.x2;
		// Every x moves by the same amount, so the snowman keeps its shape.
		sn.x1+=d; sn.x2+=d; sn.x3+=d; sn.s1x+=d; sn.s2x+=d; sn.hatx+=d;
		sn.speedxmain=speed-.3f;//it turns toward the middle by .3
		return sn;
	}
	
	//a ball that is at (x,y) after its next move
	snowno.snowball ball(float x, float y, float xs, float ys) {
		snowno.snowball b=sketch.new snowball();
		b.x=x-xs; b.y=y-ys; b.xs=xs; b.ys=ys;
		return b;
	}
	
	void play(snowno.snowman... men) {
		sketch.gamemode=sketch.PLAY;
		sketch.snowmen.clear();
		for(snowno.snowman sn:men) sketch.snowmen.add(sn);
		sketch.snowballs.clear();
	}
	
	@Test
	public void startshowsintroandtensnowmen() {
		assertEquals(500, sketch.width);
		assertEquals(500, sketch.height);
		assertNotNull(sketch.g.textFont);
		assertEquals(24, sketch.g.textFont.getSize());
		assertEquals(sketch.PRE, sketch.gamemode);
		assertEquals(10, sketch.snowmen.size());
		for(Object o:sketch.snowmen) assertEquals(((snowno.snowman) o).ALIVE, ((snowno.snowman) o).life);
	}
	
	@Test
	public void firstclickbeginsandshoots() throws Exception {
		Thread.sleep(1500);//time spent on the intro
		mouse(MouseEvent.PRESS, 250, 480);
		assertEquals(sketch.PLAY, sketch.gamemode);
		frames(1);
		assertTrue("clock runs from the click", sketch.endtime-sketch.timestart<500);
		mouse(MouseEvent.RELEASE, 250, 480);
		assertEquals(1, sketch.ballsused);
		assertEquals(1, sketch.snowballs.size());
	}
	
	@Test
	public void releaseshootsfromgroundtowardfork() throws Exception {
		play(man(0));
		mouse(MouseEvent.PRESS, 100, 100);
		frames(1);
		mouse(MouseEvent.RELEASE, 100, 100);
		assertEquals(1, sketch.ballsused);
		snowno.snowball b=(snowno.snowball) sketch.snowballs.iterator().next();
		assertEquals(100, b.x, 0);
		assertEquals(400, b.y, 0);//kept at the ground line
		// The ball heads for (250,360) in four steps: xs=(250-100)/4=37.5, ys=(360-400)/4=-10.
		assertEquals((250-100)/4f, b.xs, 1e-4);
		assertEquals((360-400)/4f, b.ys, 1e-4);
		
		//past an edge and moving away is dropped; moving back or below the bottom stays
		sketch.snowballs.clear();
		// Each ball is 21 past an edge, so one more step away takes it further out.
		snowno.snowball left=ball(-21, 450, -1, 0), right=ball(521, 450, 1, 0), top=ball(450, -21, 0, -1);
		snowno.snowball back=ball(-21, 450, 1, 0), below=ball(450, 600, 0, 1);
		for(snowno.snowball s:new snowno.snowball[] {left, right, top, back, below}) sketch.snowballs.add(s);
		frames(1);
		assertFalse(sketch.snowballs.contains(left));
		assertFalse(sketch.snowballs.contains(right));
		assertFalse(sketch.snowballs.contains(top));
		assertTrue(sketch.snowballs.contains(back));
		assertTrue(sketch.snowballs.contains(below));
	}
	
	@Test
	public void ballbreakssnowmenandrelaunchesparts() throws Exception {
		snowno.snowman sn=man(20), other=man(20);
		// With the same heights, one ball can reach both men.
		other.y1=sn.y1; other.y2=sn.y2; other.y3=sn.y3;
		play(sn, other);
		// Both men move 20 to the right in the frame, so x=120 is where the ball meets them.
		sketch.snowballs.add(ball(120, sn.y2, 0, -30));//straight up, onto both
		frames(1);
		assertEquals(sn.DEAD, sn.life);
		assertEquals(other.DEAD, other.life);
		assertTrue(sketch.snowballs.isEmpty());
		//a straight-up ball sends every part up; the hat keeps the sideways speed of 20
		float[] up= {sn.speedy1, sn.speedy2, sn.speedy3, sn.speedystick1, sn.speedystick2, sn.speedyhat};
		for(float s:up) assertTrue(s<-10);
		assertTrue(sn.speedxhat>5);
		
		//a later hit re-launches only the part hit
		sn.x3=400; sn.y3=100;
		sn.speedx3=0; sn.speedy3=0;
		float x1=sn.speedx1, y1=sn.speedy1;
		sketch.snowballs.add(ball(400, 100, 20, -30));
		frames(1);
		assertTrue(sn.speedx3>17 && sn.speedx3<23);//(20+20)/2, give or take 3
		assertTrue(sn.speedy3<-11);
		assertEquals(x1, sn.speedx1, 0);
		// A part that was not hit only gains gravity.
		assertEquals(y1+sketch.GRAV, sn.speedy1, 1e-4);
	}
	
	@Test
	public void lastsnowmanbrokenendsgameandfreezesclock() throws Exception {
		snowno.snowman sn=man(0);
		play(sn);
		sketch.snowballs.add(ball(100, sn.y2, 0, -10));
		// The clock must stay frozen once the game is over, so after the sleep and another frame
		// endtime is unchanged.
		frames(2);
		assertEquals(sketch.POST, sketch.gamemode);
		long shown=sketch.endtime;
		Thread.sleep(200);
		frames(1);
		assertEquals(shown, sketch.endtime);
	}
	
	@Test
	public void releaseafterwinretries() throws Exception {
		play(man(0));
		sketch.gamemode=sketch.POST;
		sketch.ballsused=7;
		// This ball is below the bottom and would stay, so its loss shows that retry clears the
		// balls.
		sketch.snowballs.add(ball(450, 600, 0, 1));
		mouse(MouseEvent.PRESS, 250, 480);
		mouse(MouseEvent.RELEASE, 250, 480);
		assertEquals(sketch.PLAY, sketch.gamemode);
		assertEquals(10, sketch.snowmen.size());
		assertTrue(sketch.snowballs.isEmpty());
		assertEquals(0, sketch.ballsused);
		assertTrue(sketch.millis()-sketch.timestart<500);
	}
	
	@Test
	public void hitbytestspartstoptobottom() {
		snowno.snowman sn=man(0);
		assertTrue(sn.hitBy(ball(sn.x1, sn.y1, 0, 0)));
		assertEquals(1, sn.whathit);
		// A ball touching two parts reports the upper one, so parts are tested top to bottom and
		// the first hit wins.
		assertTrue(sn.hitBy(ball(sn.x2, sn.y2+5, 0, 0)));//overlaps the bottom too
		assertEquals(2, sn.whathit);
		assertTrue(sn.hitBy(ball(sn.x3, sn.y3, 0, 0)));
		assertEquals(3, sn.whathit);
		assertFalse(sn.hitBy(ball(sn.x2+60, sn.y2, 0, 0)));
	}
	
	@Test
	public void livesnowmenswingtomiddleandbounce() {
		// At 100 the man is left of the middle, so he turns right.
		snowno.snowman sn=man(.3f);//speed 0 before the move
		sn.move();
		assertEquals(.3f, sn.speedxmain, 1e-4);
		sn.speedxmain=0;
		sn.x3=400;
		sn.move();
		assertEquals(-.3f, sn.speedxmain, 1e-4);
		sn.x3=40; sn.speedxmain=-10;
		sn.move();
		// Near the left edge, the turn first makes -10 into -9.7, then the bounce flips it and
		// keeps three quarters: 9.7*.75=7.275.
		assertEquals(9.7f*.75f, sn.speedxmain, 1e-4);
		sn.x3=460; sn.speedxmain=10;
		sn.move();
		assertEquals(-9.7f*.75f, sn.speedxmain, 1e-4);
	}
}
