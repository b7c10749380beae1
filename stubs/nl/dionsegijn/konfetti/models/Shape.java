// Stand-in for konfetti 1.2.x nl.dionsegijn.konfetti.models.Shape: the shape of a confetti particle.
package nl.dionsegijn.konfetti.models;

public abstract class Shape {
    private Shape() {
    }

    public static final class Square extends Shape {
        public static final Square INSTANCE = new Square();

        private Square() {
        }
    }

    public static final class Circle extends Shape {
        public static final Circle INSTANCE = new Circle();

        private Circle() {
        }
    }
}
