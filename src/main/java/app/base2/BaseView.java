package app.base2;

import components.HiltComponent;

import lifecycle.ViewModelEntryPoints;

public abstract class BaseView implements ViewModelEntryPoints.FactoriesEntryPoint, HiltComponent {
}
