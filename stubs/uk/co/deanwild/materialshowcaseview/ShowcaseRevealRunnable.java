// Stand-in for the showcase hint library's delayed reveal, which no registry serves here: makes
// a showcase that was added hidden visible once its delay has passed.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseRevealRunnable implements Runnable {

    private final MaterialShowcaseView showcaseView;

    public ShowcaseRevealRunnable(MaterialShowcaseView showcaseView) {
        this.showcaseView = showcaseView;
    }

    @Override
    public void run() {
        showcaseView.reveal();
    }
}
