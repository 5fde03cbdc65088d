// Stand-in for the showcase hint library's delayed reveal, which no registry serves here: makes
// a showcase that was added hidden visible once its delay has passed.
package guide.material.showcase.view;

public class ShowcaseRevealRunnable implements Runnable {

    private final ShowcaseView showcaseView;

    public ShowcaseRevealRunnable(ShowcaseView showcaseView) {
        this.showcaseView = showcaseView;
    }

    @Override
    public void run() {
        showcaseView.reveal();
    }
}
