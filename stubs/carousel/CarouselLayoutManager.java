// Stand-in (library internal carried by the first commit in TaskRunner, code 1; no job of its own): Material's carousel
// layout manager with its refresh under the first commit's name, j0().
package carousel;

public class CarouselLayoutManager {
    public void j0() {
    }
}
