package moe.telnefen.bulumanga.ui.view;

class ScrollStateResetter implements Runnable {
	final HackViewPager owner;
	
	ScrollStateResetter(HackViewPager hackViewPager) {
		this.owner = hackViewPager;
	}
	@Override
	public void run() {
		// State 0 is set before updatePages so the refresh already sees it.
		owner.setScrollState(0);
		owner.updatePages();
	}
}
